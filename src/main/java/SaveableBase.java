/**
 * What a saved game holds of an object starts with its finished flag.
 */
abstract class SaveableBase {

	boolean finished;

	void save(ResourceWriter writer) {
		writer.write(finished);
	}

	void load(ResourceReader reader) {
		finished = reader.readBoolean();
	}
}
