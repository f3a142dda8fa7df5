/**
 * An actor of the scene that others reach by id (ActorRef); it enters Actor.table when made.
 */
class SceneActor extends Actor implements Identified {

	final int id;
	/* 1: points are taken relative to the anchor (transform); otherwise the anchor itself is used */
	int anchorMode;
	Point anchor = new Point(0, 0);

	SceneActor(int id) {
		this.id = id;
		table.addElement(this);
	}

	public int getId() {
		return id;
	}

	/**
	 * A point given relative to the anchor, as a point of the scene.
	 */
	Point transform(Point point) {
		return Geometry.project(anchor, point);
	}

	/**
	 * Type 2 plays animation action.
	 */
	boolean handleEvent(int type, int action, int arg1, int arg2) {
		if (type == 2) {
			play(action);
			return true;
		}
		return super.handleEvent(type, action, arg1, arg2);
	}
}
