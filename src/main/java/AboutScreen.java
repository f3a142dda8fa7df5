/**
 * A menu screen with five options that shows the chosen label on a strip near the bottom, moves
 * between options with the direction keys, and on select either switches to another screen or
 * opens an information panel in place. enter has to run before render, because render paints the
 * actor and labels that enter loads; leave drops them along with a fixed set of cached images.
 * State 0 is the menu and state 1 is the panel, which key -7 closes. A move key starts phase 1, a
 * three-tick transition that checkPhaseAdvance turns into phase 2. Select is accepted only in
 * those two phases.
 */
public final class AboutScreen extends Screen {

	private Actor engine;
	/**
	 * 1 while a move transition runs, 2 once settled; select is ignored in any other phase.
	 */
	private int phase;
	/**
	 * 0 for the menu, 1 while the about panel is open.
	 */
	private int state = 0;
	private int menuIndex;
	private int previousMenuIndex;
	private TextLabel[] labels = new TextLabel[5];
	/**
	 * Tick count at which checkPhaseAdvance moves to the next phase; 0 means the phase never
	 * advances on its own.
	 */
	private int phaseTarget;
	/**
	 * Screen margins for the panel, worked out from the screen size in enter.
	 */
	private Bounds layout = new Bounds();
	private Rect panel;
	private int textX;
	/**
	 * Kept between 0 and 1 by the panel key handling.
	 */
	private int cursor;
	private TextLabel title = new TextLabel("游戏关于");
	private Surface effect;

	/**
	 * Resets tick so the new phase times itself from zero. Only phase 1 gets a target (3), so
	 * after a move key the screen reaches phase 2 three ticks later and then stays there.
	 */
	private void setPhase(int phase) {
		tick = 0;
		phaseTarget = 0;
		switch ((this.phase = phase)) {
		case 1:
			phaseTarget = 3;
			break;
		}
	}

	final void enter() {
		// Labels 0..3 come from text ids 170..173 and label 4 from 174, one per menu option.
		labels[4] = TextBank.label(174);
		for (int i = 4; i-- > 0;) {
			labels[i] = TextBank.label(170 + i);
		}
		// Releases any actor left from an earlier enter before loading a new one.
		if (engine != null) {
			engine.release();
		}
		engine = null;
		engine = new Actor();
		engine.load(5901, true);
		phase = 0;
		// The menu starts in the settled phase, so select works straight away.
		setPhase(2);
		state = 0;
		menuIndex = 0;
		// Width 176 gives left 8 and right 168, an 8-pixel margin on each side; width 240 gives 14
		// and 226.
		if (GameCanvas.screenWidth < 200) {
			layout.left = 8;
			layout.right = layout.left + (GameCanvas.screenWidth - 16);
		} else {
			layout.left = 14;
			layout.right = layout.left + (GameCanvas.screenWidth - 28);
		}
		// Height 208 gives top 29 and bottom 203 (a 5-pixel bottom margin); height 320 gives top
		// 53 and bottom 302.
		if (GameCanvas.screenHeight < 300) {
			layout.top = 29;
			layout.bottom = layout.top + (GameCanvas.screenHeight - (layout.top + 5));
		} else {
			layout.top = 29 + 24;
			layout.bottom = layout.top + (GameCanvas.screenHeight - (layout.top + 18));
		}
		AppState.idleTicks = 0;
		Ticker.instance.count = 0;
	}

	final void leave() {
		for (int i = 5; i-- > 0;) {
			labels[i] = null;
		}
		if (engine != null) {
			engine.release();
		}
		engine = null;
		// Clears slots 442, 443, 445, 446 and 485..500 of the shared image cache so that memory
		// can be reclaimed once the screen is gone.
		if (GameCanvas.images[442] != null)
			GameCanvas.images[442] = null;
		if (GameCanvas.images[443] != null)
			GameCanvas.images[443] = null;
		if (GameCanvas.images[445] != null)
			GameCanvas.images[445] = null;
		if (GameCanvas.images[446] != null)
			GameCanvas.images[446] = null;
		for (int i = 485; i < 501; i++) {
			if (GameCanvas.images[i] != null)
				GameCanvas.images[i] = null;
		}
	}

	final void update() {
	}

	final void handleKey(int key) {
		switch (state) {
		case 0:
			switch (key) {
			// Keys -3 and -1 step the option back and -4 and -2 step it forward through Util.cycle
			// with bounds 0 and 4; each move restarts the transition phase.
			case -3:
			case -1:
				previousMenuIndex = menuIndex;
				menuIndex = Util.cycle(0, 4, previousMenuIndex, -1);
				setPhase(1);
				break;
			case -4:
			case -2:
				previousMenuIndex = menuIndex;
				menuIndex = Util.cycle(0, 4, previousMenuIndex, 1);
				setPhase(1);
				break;
			case -5:
				if (phase != 2) {
					if (phase != 1) {
						break;
					}
				}
				// The phase is settled before the switch, so a screen that is reopened later does
				// not carry over a running transition.
				setPhase(2);
				switch (menuIndex) {
				case 0:
					switchTo(new StartGameScreen(0));
					break;
				case 1:
					switchTo(new LoadGameScreen());
					break;
				case 2:
					switchTo(new OptionsScreen());
					break;
				case 3:
					// open the about panel
					cursor = 0;
					// The panel reaches 2 pixels past the left margin on each side and 4 pixels
					// below the bottom margin.
					panel = new Rect();
					panel.setBounds(layout.left - 2, layout.top,
							(layout.right - layout.left) + 4,
							(layout.bottom - layout.top) + 4);
					textX = layout.left + 12;
					// Loaded only while the panel is open; the -7 branch drops it again.
					effect = Gfx.loadSurface(4100);
					state = 1;
					break;
				case 4:
					switchTo(new ExitScreen(1));
					break;
				}
				break;
			}
			break;
		// State 1 can only be reached through option 3, so that is the only option checked here.
		case 1:
			switch (menuIndex) {
			case 3:
				switch (key) {
				case -7:
					effect.image = null;
					effect = null;
					state = 0;
					cursor = 0;
					break;
				case -2:
					if (cursor <= 0)
						cursor++;
					break;
				case -1:
					if (cursor > 0)
						cursor--;
					break;
				case -5:
					// Select flips cursor between 0 and 1.
					cursor = (cursor + 1) % 2;
					break;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Always returns true, so GameCanvas decides whether to draw from its ready flag alone; the
	 * call is still needed each pass to end the phase-1 transition.
	 */
	final boolean checkPhaseAdvance() {
		if (phaseTarget > 0) {
			if (tick >= phaseTarget) {
				setPhase(phase + 1);
			}
		}
		return true;
	}

	final void render() {
		boolean showInfo;

		showInfo = false;
		engine.paintAt(6, GameCanvas.centerX, GameCanvas.centerY);
		Gfx.setColor(0);
		Gfx.drawLine(GameCanvas.graphics, 0, GameCanvas.screenHeight - 40,
				GameCanvas.screenWidth - 1, GameCanvas.screenHeight - 40);
		Gfx.drawLine(GameCanvas.graphics,
				0,
				(GameCanvas.screenHeight - 40) + 31,
				GameCanvas.screenWidth - 1,
				(GameCanvas.screenHeight - 40)
						+ 31);
		Surface.setBlend(1, 60);
		Gfx.fillAlphaRect(0, (GameCanvas.screenHeight - 39),
				GameCanvas.screenWidth, 31, 0, 70);
		Surface.setBlend(0, 0);
		switch (state) {
		case 0:
			switch (phase) {
			case 1:
				// Blend levels are computed from how far the transition has run; at tick 0 with
				// target 3 they are 56 and then 10.
				Surface.setBlend(1,
						(((phaseTarget - tick) - 1)
								* 70 / phaseTarget) + 10);
				Gfx.setColor(0xffffff);
				Surface.setBlend(1, (tick * 100 / phaseTarget)
						+ 10);
				break;
			case 2:
				// A black copy 1 pixel to the right, under the yellow label drawn below, gives the
				// label a shadow once the phase has settled.
				Gfx.setColor(0);
				TextPainter.draw(labels[menuIndex],
						GameCanvas.centerX + 1, 
						(GameCanvas.screenHeight - 40) + 15,
						3);
				break;
			}
			break;
		case 1:
			// The panel is painted only while state 1 is active on option 3.
			if (menuIndex == 3) { 
				showInfo = true;
			}
			break;
		}
		Gfx.setColor(0xffff00);
		// The yellow label is drawn in every state, centred 15 pixels below the top line of the
		// strip.
		TextPainter.draw(labels[menuIndex],
				GameCanvas.centerX, (GameCanvas.screenHeight - 40) + 15,
				3);
		Surface.setBlend(0, 0);
		if (showInfo) {
			PanelPainter.instance.drawFrame(panel);
			Gfx.setColor(0xffff00);
			TextPainter.draw(title, GameCanvas.screenWidth / 2, layout.top + 6, 1);
			Gfx.setColor(0xffffff);
			// Ten fixed text lines are set 21 pixels apart from layout.top + 21; anchor 16|4 is
			// TOP|LEFT in MIDP Graphics.
			Gfx.drawString(GameCanvas.graphics, "本应用",
					textX + 7, layout.top + 21, 16 | 4);
			Gfx.drawString(GameCanvas.graphics, "感谢您的支持！",
					textX + 7, layout.top + 21 * 2,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "中国大陆地区由",
					textX + 7, layout.top + 21 * 3,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "星河互动娱乐",
					textX + 7, layout.top + 21 * 4,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "（XINGHE）发行",
					textX + 7, layout.top + 21 * 5,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "开发商：",
					textX + 7, layout.top + 21 * 6,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "NORTHWIND（韩）",
					textX + 7, layout.top + 21 * 7,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "青石工作室-云帆（中）",
					textX + 7, layout.top + 21 * 8,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "客服邮箱：",
					textX + 7, layout.top + 21 * 9,
					16 | 4);
			Gfx.drawString(GameCanvas.graphics, "support@publisher.example",
					textX + 7, layout.top + 21 * 10,
					16 | 4);
			// The soft key text is set only while the panel is shown.
			Gfx.setSoftkeys(GameCanvas.getString(3412), null);
		}
	}

	/**
	 * GameCanvas calls this only when fullRedraw is set; it clears the whole screen and then
	 * paints as render does.
	 */
	final void draw() {
		Gfx.setColor(0x181C18);
		Gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		render();
	}
}
