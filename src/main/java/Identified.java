/**
 * What IdMatchFilter finds by id.
 */
interface Identified {

	int getId();
}
