/**
 * A mutable rectangle stored as a corner and a size. Edges and centres are computed when asked
 * for, and the centre, bottom and right setters move the corner while keeping the size. With width
 * 10, setCenterX(50) puts rectX at 45; with height 5 at y 0, centerY rounds down to 2. It is
 * stored as four ints in x, y, width, height order, so readFrom and writeTo must stay in step.
 */
public class Rect {

	int rectX, rectY;
	int rectWidth, rectHeight;

	public Rect() {
		setBounds(0, 0, 0, 0);
	}

	public Rect(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	void readFrom(DataReader in) {
		this.rectX = in.readInt();
		this.rectY = in.readInt();
		this.rectWidth = in.readInt();
		this.rectHeight = in.readInt();
	}

	void writeTo(DataWriter out) {
		out.writeInt(this.rectX);
		out.writeInt(this.rectY);
		out.writeInt(this.rectWidth);
		out.writeInt(this.rectHeight);
	}

	final void setBounds(int x, int y, int width, int height) {
		this.rectX = x;
		this.rectY = y;
		this.rectWidth = width;
		this.rectHeight = height;
	}

	void translate(int offsetX, int offsetY) {
		rectX += offsetX;
		rectY += offsetY;
	}

	final int bottom() {
		return rectY + rectHeight;
	}

	final int right() {
		return rectX + rectWidth;
	}

	final int centerY() {
		return rectY + (rectHeight / 2);
	}

	final int centerX() {
		return rectX + (rectWidth / 2);
	}

	final void setCenterY(int y) {
		rectY = y - (rectHeight / 2);
	}

	final void setCenterX(int x) {
		rectX = x - (rectWidth / 2);
	}

	final void setBottom(int y) {
		rectY = y - rectHeight;
	}

	final void setRight(int x) {
		rectX = x - rectWidth;
	}

	final void setSize(int width, int height) {
		rectWidth = width;
		rectHeight = height;
	}
}
