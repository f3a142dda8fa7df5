/*
 * Runs the script VM directly, first on the game's start script and then on small scripts built
 * with the Scripts helpers. Each test takes a fresh VM from newVm. run writes res/1 and steps the
 * VM until paused is false, as StartGameScreen's update steps it. The start-script test closes
 * dialogs and draws overlays itself, as the screen's key handler and render would do.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script VM: the game's start script run as StartGameScreen runs it, then the rules that
 * scripts rest on, on small scripts of their own.
 */
public class ScriptVmTest extends Scripts {

	@BeforeClass
	public static void start() {
		// the start script shows pictures, which need the phone
		Phone.start();
	}

	@Test
	public void startScriptRunsItsDialogsOverlayAndEffectToItsEnd() {
		ScriptVm vm = newVm();
		vm.callScript(StartGameScreen.START_SCRIPT, 0);
		// After the first step, registers 6 to 9 hold the screen size and centre, register 14 is
		// 1, and the speaker's name is string 200.
		vm.step();
		assertEquals(GameCanvas.screenWidth, vm.getRegister(6));
		assertEquals(GameCanvas.screenHeight, vm.getRegister(7));
		assertEquals(GameCanvas.centerX, vm.getRegister(8));
		assertEquals(GameCanvas.centerY, vm.getRegister(9));
		assertEquals(1, vm.getRegister(14));
		assertEquals(GameCanvas.getString(200), Dialogs.name);
		List<String> texts = new ArrayList<String>();
		boolean loadingShown = false;
		boolean effectShown = false;
		int boxTop = 0;
		// Phase 1 is the end of the story, where StartGameScreen hands over to the epilogue.
		while (GameFlow.phase != 1) {
			if (Dialogs.open) {
				texts.add(Dialogs.text);
				// Only the third dialog's box top is kept, and it is expected at 40.
				boxTop = texts.size() == 3 ? Dialogs.box.rectY : boxTop;
				Dialogs.close();
			}
			// The loading overlay counts as shown while it is the only overlay and its animation
			// has not finished.
			loadingShown |= Overlays.instance.shown.size() == 1 && !Overlays.instance.loading.finished;
			effectShown |= Effects.instance.picture != null;
			vm.step();
			// Drawn after each step so that overlay animations advance as they would once a frame.
			Overlays.instance.draw();
		}
		assertEquals(4, texts.size());
		// the third is the 112 dialog, in its own box
		assertEquals(GameCanvas.getString(204), texts.get(2));
		assertEquals(40, boxTop);
		assertTrue(loadingShown && effectShown);
		// By the end no overlay remains, and the scene is the title scene.
		assertTrue(Overlays.instance.shown.isEmpty());
		assertTrue(Scene.instance instanceof TitleScene);
	}

	@Test
	public void operatorsComputeLeftOpRightAndAssign() throws Exception {
		// Each row holds left, operator, right and expected result. Comparisons and logical
		// operators give 0 or 1, 7 / 3 truncates to 2, 7 & 3 is 3, 7 ^ 3 is 4 and ~0 is -1. ZERO
		// is never written by newVm, so it depends on a fresh VM's globals being 0.
		int[][] cases = {
			{SEVEN, ADD, THREE, 10}, {SEVEN, SUB, THREE, 4}, {SEVEN, MUL, THREE, 21}, {SEVEN, DIV, THREE, 2},
			{SEVEN, MOD, THREE, 1}, {SEVEN, EQ, THREE, 0}, {THREE, EQ, THREE, 1}, {SEVEN, NE, THREE, 1},
			{SEVEN, GT, THREE, 1}, {THREE, GT, THREE, 0}, {THREE, GE, THREE, 1}, {SEVEN, LT, THREE, 0},
			{THREE, LE, THREE, 1}, {SEVEN, AND, ZERO, 0}, {SEVEN, AND, THREE, 1}, {ZERO, OR, ZERO, 0},
			{ZERO, OR, THREE, 1}, {SEVEN, BAND, THREE, 3}, {SEVEN, BOR, ONE, 7}, {SEVEN, XOR, THREE, 4},
			{ZERO, NOT, 0, 1}, {SEVEN, NOT, 0, 0}, {ZERO, INV, 0, -1}
		};
		// 4 and 5 open and close the block, as in Scripts.set, and each result goes to R + 4 * i.
		Object[] body = new Object[cases.length + 2];
		body[0] = 4;
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			// a unary operator takes the left operand alone
			body[i + 1] = c[1] == NOT || c[1] == INV ? expr(R + 4 * i, c[0], c[1], SET)
					: expr(R + 4 * i, c[0], c[2], c[1], SET);
		}
		body[cases.length + 1] = 5;
		ScriptVm vm = newVm();
		run(vm, code(body));
		for (int i = 0; i < cases.length; i++) {
			assertEquals("case " + i, cases[i][3], vm.readValue(R + 4 * i));
		}
	}

	@Test
	public void ifElseChainRunsTheFirstTrueBranchOnly() throws Exception {
		ScriptVm vm = newVm();
		// Opcode 0 with an expression is an if, and 1 begins its else. Traced: 7 is true, so R =
		// 1. 0 is false, so the else-if on 7 sets R + 4 = 3. Both conditions 0 fail, so the final
		// else sets R + 8 = 7.
		run(vm, code(4,
				0, expr(SEVEN), set(R, ONE), 1, set(R, THREE),
				0, expr(ZERO), set(R + 4, ONE), 1, 0, expr(SEVEN), set(R + 4, THREE), 1, set(R + 4, SEVEN),
				0, expr(ZERO), set(R + 8, ONE), 1, 0, expr(ZERO), set(R + 8, THREE), 1, set(R + 8, SEVEN),
				5));
		assertEquals(1, vm.readValue(R));
		assertEquals(3, vm.readValue(R + 4));
		assertEquals(7, vm.readValue(R + 8));
	}

	@Test
	public void switchRunsTheMatchingCaseOrElseTheDefault() throws Exception {
		// 11 switches on an expression, 17 is a case labelled by a global (ONE, SEVEN), and 18 is
		// the default. 7 matches the second case, and 0 matches none, so it falls to the default,
		// 3.
		byte[] cases = code(4, 17, sh(ONE), set(R, ONE), 17, sh(SEVEN), set(R, SEVEN), 18, set(R, THREE), 5);
		ScriptVm vm = newVm();
		run(vm, code(4, 11, expr(SEVEN), cases, 5));
		assertEquals(7, vm.readValue(R));
		run(vm = newVm(), code(4, 11, expr(ZERO), cases, 5));
		assertEquals(3, vm.readValue(R));
	}

	@Test
	public void functionTakesArgumentsAsLocalsAndReturnsAValue() throws Exception {
		ScriptVm vm = newVm();
		// R = f(7, 3), where f is block 1: { local0 = local0 * local1; return local0 + 1; }
		run(vm, code(4, 93, sh(1), 1, 0, 2, sh(SEVEN), sh(THREE), 82, sh(R), 5),
				code(4, expr(-1, -1, -2, MUL, SET), 3, expr(-1, ONE, ADD), 5));
		assertEquals(22, vm.readValue(R));
	}

	@Test
	public void waitBlockYieldsOnceAndThenGoesOn() throws Exception {
		write(1, code(4, 80, 4, 122, 0, 0, 5, expr(R, ONE, SET), 5));
		ScriptVm vm = newVm();
		vm.callScript(1, 0);
		// The first step reaches the wait and yields. The second only clears waiting. The third
		// runs the assignment and ends the script.
		vm.step();
		assertTrue(vm.waiting);
		vm.step();
		assertFalse(vm.waiting);
		assertEquals(0, vm.readValue(R));
		vm.step();
		assertEquals(1, vm.readValue(R));
		assertFalse(vm.paused);
	}

	@Test
	public void globalsBelowShortCodeLimitHoldSixteenBits() throws Exception {
		ScriptVm vm = newVm();
		// 70000 needs more than 16 bits: at address 126 it keeps 70000 - 65536 = 4464, while R, at
		// or above 128, keeps it whole.
		vm.writeValue(R + 4, 70000);
		run(vm, code(4, expr(126, R + 4, SET), expr(R, R + 4, SET), 5));
		assertEquals(4464, vm.readValue(126));
		assertEquals(70000, vm.readValue(R));
	}

	@Test(expected = ArithmeticException.class)
	public void divisionByZeroThrows() throws Exception {
		// Dividing 7 by 0 lets Java's ArithmeticException out of run.
		run(newVm(), code(4, expr(R, SEVEN, ZERO, DIV, SET), 5));
	}
}
