/**
 * A saved reference to a scene actor by its id; it is found again in Actor.table.
 */
final class ActorRef {

	final int id;

	ActorRef(int id) {
		this.id = id;
	}

	/**
	 * An id of -1 stands for no reference.
	 */
	static ActorRef read(DataReader reader) {
		int id = reader.readInt24();
		return id == -1 ? null : new ActorRef(id);
	}

	static void write(ActorRef ref, DataWriter writer) {
		writer.writeInt24(ref == null ? -1 : ref.id);
	}

	SceneActor resolve() {
		IdMatchFilter filter = new IdMatchFilter();
		filter.expectedId = id;
		return (SceneActor) filter.first(Actor.table);
	}
}
