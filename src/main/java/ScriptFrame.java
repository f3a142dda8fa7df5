/**
 * Holds block bounds, program counters, priority and state flags for one frame. Construction sets
 * priority to 3 and fills all 60 label slots with -1.
 */
final class ScriptFrame
{
	int blockStart;
	int blockEnd;
	int startPc;
	int endPc;
	byte blockType;
	byte priority;
	boolean active;
	int parentId;
	boolean looping;
	boolean finished;
	byte flags;
	int[] labels;
	
	public ScriptFrame() {
		this.priority = 3;
		this.labels = new int[60];
		for (int i = 0; i < this.labels.length; ++i) {
			this.labels[i] = -1;
		}
	}
}
