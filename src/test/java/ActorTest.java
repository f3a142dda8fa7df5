/*
 * Checks actors against a small animation resource written with Phone.resource: a scripted actor
 * that handles event type 5 itself and hands other event types to the scene actor it names by id,
 * its state read back after writeTo and readFrom, and a built-in animation running to its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActorTest extends Scripts {

	@Test
	public void scriptedActorTakesType5AndPassesOtherEventsToItsModel() throws Exception {
		// one frame and four one-step animations
		Phone.resource(3, code(1, sh(600), sh(0), sh(0), sh(8), sh(8), 4, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1));
		Actor.initAll();
		SceneActor model = new SceneActor(7);
		model.load(3, false);
		model.anchor = new Point(30, 40);
		ScriptedActor actor = new ScriptedActor();
		actor.actorModel = new ActorRef(7);
		// Event type 2 goes to the model: an argument of 1 selects its animation 1, and
		// handleEvent returns true.
		assertTrue(actor.handleEvent(2, 1, 0, 0));
		assertEquals(1, model.animation);
		// At stage 2 an argument of 0 still gives animation 2, so the stage also has a say in
		// which animation is chosen.
		actor.stage = 2;
		actor.handleEvent(2, 0, 0, 0);
		assertEquals(2, model.animation);
		actor.handleEvent(5, 0, 0, 0);
		actor.handleEvent(5, 1, 0, 0);
		// Arguments 0 and 1 of event type 5 together leave both flags set.
		assertTrue(actor.pausedFlag && actor.movingFlag);
		actor.handleEvent(5, 4, 0, 0);
		assertEquals(GameCanvas.screenWidth / 2, actor.posX);
		actor.handleEvent(5, 5, 0, 0);
		assertEquals(38, actor.posX);
		assertEquals(50, actor.posY);
		model.anchorMode = 1;
		actor.handleEvent(5, 5, 0, 0);
		// With anchorMode 1 the expected 68 and 90 equal the earlier 38 and 50 plus the anchor's
		// 30 and 40.
		assertEquals(68, actor.posX);
		assertEquals(90, actor.posY);
		// An argument of 9 is not handled, so handleEvent returns false.
		assertFalse(actor.handleEvent(5, 9, 0, 0));
	}

	@Test
	public void scriptedActorStateReadsBackAsWritten() {
		ScriptedActor actor = new ScriptedActor();
		actor.setBounds(-5, 6, 70, 80);
		actor.timer = 8388607;
		actor.script = -2;
		actor.actorModel = new ActorRef(12);
		actor.stage = 2;
		// the timer that never runs out stays
		assertTrue(actor.tickTimer());
		ResourceWriter writer = new ResourceWriter();
		actor.writeTo(writer);
		ScriptedActor read = new ScriptedActor();
		// Reads the bytes just written into a new actor, so each field checked below survived the
		// round trip.
		read.readFrom(new ResourceReader(writer.toByteArray()));
		assertEquals(-5, read.rectX);
		assertEquals(80, read.rectHeight);
		assertEquals(8388607, read.timer);
		assertEquals(-2, read.script);
		assertEquals(12, read.actorModel.id);
		assertEquals(2, read.stage);
		read.timer = 1;
		// A timer of 1 runs out on this tick, so tickTimer returns false.
		assertFalse(read.tickTimer());
	}

	@Test
	public void loadingAnimationRunsOutAfterItsSteps() {
		Actor loading = new Actor();
		loading.load(5912, false);
		loading.play(0);
		// ticks starts at 1 and grows once for each isExpired call that returns false, so 9 means
		// eight calls before expiry.
		int ticks = 1;
		while (!loading.isExpired()) {
			ticks++;
		}
		assertEquals(9, ticks);
		assertEquals(2, loading.frame);
		assertTrue(loading.isFinished());
	}
}
