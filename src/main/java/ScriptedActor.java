/**
 * An actor driven by script events. Events that Actor does not use itself are handled here: type 5
 * sets flags, finishes the current action, centres the actor on screen or places it from an anchor
 * actor resolved through actorModel. Every other type is passed to that resolved actor, except
 * that in stage 2 a type-2 action-0 event is replaced by actions 3 and 2 on this actor. Saved data
 * extends Actor's format with timer, script, the actor reference and stage.
 */
public final class ScriptedActor extends Actor {

    /* 动画模型 */
    ActorRef actorModel;
    /* 定时器 */
    int timer;
    int stage;
    int script;
    /**
     * Kept between mode-5 placements, because an anchor in mode 1 transforms the previous offset
     * instead of replacing it.
     */
    private Point offset = new Point(0, 0);
    /**
     * 1 after being centred on screen, 2 after being placed from an anchor actor.
     */
    int mode;
    boolean pausedFlag;
    boolean movingFlag;

    public ScriptedActor() {
        actorModel = null;
        pausedFlag = false;
        movingFlag = false;
    }

    final void release() {
    }

    /**
     * The field order must match writeTo exactly: base data, then timer, script, reference and
     * stage as 24-bit ints.
     */
    final void readFrom(DataReader reader) {
        super.readFrom(reader);
        timer = reader.readInt24();
        script = reader.readInt24();
        actorModel = ActorRef.read(reader);
        stage = reader.readInt24();
    }

    final void writeTo(DataWriter writer) {
        super.writeTo(writer);
        writer.writeInt24(timer);
        writer.writeInt24(script);
        ActorRef.write(actorModel, writer);
        writer.writeInt24(stage);
    }

    /* 8388607 marks a timer that never runs out */
    final boolean tickTimer() {
        // Returns true while time remains: a timer of 1 drops to 0 and returns false, while the
        // sentinel stays put and keeps returning true.
        if (timer != 8388607) {
            --timer;
        }

        return timer > 0;
    }

    final boolean isExpired() {
        return super.isExpired();
    }

    final boolean handleEvent(int type, int action, int arg1, int arg2) {
        // Actor gets the event first; when it uses the event, nothing here runs.
        if (super.handleEvent(type, action, arg1, arg2)) {
            return true;
        } else {
            switch (type) {
                case 5:
                    switch (action) {
                        case 0:
                            this.pausedFlag = true;
                            return true;
                        case 1:
                            this.movingFlag = true;
                            return true;
                        case 2:
                            this.finishAction();
                            return true;
                        // Action 3 is used up with no effect.
                        case 3:
                            return true;
                        case 4:
                            this.mode = 1;
                            this.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
                            return true;
                        case 5: {
                            Point origin = new Point(0, 0);
                            this.mode = 2;
                            SceneActor anchorActor = this.actorModel.resolve();
                            // In anchor mode 1 the anchor transforms the stored offset; otherwise
                            // its anchor point is copied. The result is projected from the origin
                            // and shifted by (8, 10), so a projection of (100, 50) puts the actor
                            // at (108, 60).
                            if (anchorActor.anchorMode == 1) {
                                this.offset = anchorActor.transform(this.offset);
                            } else {
                                this.offset.x = anchorActor.anchor.x;
                                this.offset.y = anchorActor.anchor.y;
                            }

                            Point screenPos = Geometry.project(origin, this.offset);
                            screenPos.x += 8;
                            screenPos.y += 10;
                            this.setPosition(screenPos.x, screenPos.y);
                            this.finishAction();
                            return true;
                        }
                        default:
                            return false;
                    }
                default: {
                    Actor target = actorModel.resolve();
                    // Each replacement event goes through handleEvent again and, if Actor does not
                    // use it, reaches the target because its action is not 0. The method reports
                    // true even when the target ignores the event.
                    if (stage == 2 && type == 2 && action == 0) {
                        handleEvent(2, 3, arg1, arg2);
                        handleEvent(2, 2, arg1, arg2);
                    } else {
                        target.handleEvent(type, action, arg1, arg2);
                    }
                    return true;
                }
            }
        }
    }

    final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        // A frame of -1 means no frame, so the bounding rectangle keeps its old values; otherwise
        // it follows the position shifted by the frame offset.
        if (this.frame != -1) {
            this.rectX = this.posX + this.frameOffsetX;
            this.rectY = this.posY + this.frameOffsetY;
            this.rectWidth = this.frameWidth;
            this.rectHeight = this.frameHeight;
        }

    }
}
