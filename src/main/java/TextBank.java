import java.io.IOException;
import java.util.Vector;

/**
 * Loads the game's text, /strings.txt: a line an entry, its number, a tab and its text, in UTF-8.
 */
final class TextBank {

	static final TextBank instance = new TextBank();

	static TextLabel label(int n) {
		return new TextLabel(Resources.strings[n]);
	}

	void load() {
		try {
			String text = new String(Resources.readAll("/strings.txt"), "UTF-8");
			Vector ids = new Vector();
			Vector texts = new Vector();
			int highest = 0;
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				int tab = text.indexOf('\t', start);
				if (tab > start && tab < end) {
					int id = Integer.parseInt(text.substring(start, tab));
					highest = Math.max(highest, id);
					ids.addElement(new Integer(id));
					texts.addElement(text.substring(tab + 1, end));
				}
				start = end + 1;
			}
			// The table is indexed by number, so the highest one sizes it.
			String[] table = new String[highest + 1];
			for (int i = 0; i < ids.size(); i++) {
				table[((Integer) ids.elementAt(i)).intValue()] = (String) texts.elementAt(i);
			}
			Resources.strings = table;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
