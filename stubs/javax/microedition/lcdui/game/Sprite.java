package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Stand-in for MicroEmulator 2.0.4's Sprite, whose pixel-level collidesWith
// reads frames from outside the image (it counts rows where columns belong)
// and throws. Only the members GameScreen calls, with their MIDP 2.0 meaning;
// of the transforms only TRANS_NONE and TRANS_MIRROR, the two the game uses.
// It is compiled ahead of the MicroEmulator jar, so the emulator uses it.
public class Sprite extends Layer {

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;

	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int frame;
	private int transform;

	public Sprite(Image image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		setImage(image, frameWidth, frameHeight);
	}

	public synchronized void setImage(Image image, int frameWidth,
			int frameHeight) {
		if (frameWidth < 1 || frameHeight < 1
				|| image.getWidth() % frameWidth != 0
				|| image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException();
		}
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		setSize(frameWidth, frameHeight);
		if (frame >= frameCount()) {
			frame = 0;
		}
	}

	private int frameCount() {
		return (image.getWidth() / frameWidth)
				* (image.getHeight() / frameHeight);
	}

	public final int getFrame() {
		return frame;
	}

	public synchronized void setFrame(int frame) {
		if (frame < 0 || frame >= frameCount()) {
			throw new IndexOutOfBoundsException();
		}
		this.frame = frame;
	}

	public synchronized void nextFrame() {
		frame = (frame + 1) % frameCount();
	}

	public synchronized void prevFrame() {
		frame = (frame + frameCount() - 1) % frameCount();
	}

	// The reference pixel is the frame's top-left pixel; mirrored, it is
	// the top-right one. It keeps its place on screen.
	public synchronized void setTransform(int transform) {
		int refX = getX() + refOffset();
		// Any other transform is stored as it is, and width and height are never swapped. This is
		// unlike MIDP, where the quarter turns swap them and an undefined value throws
		// IllegalArgumentException.
		this.transform = transform;
		setPosition(refX - refOffset(), getY());
	}

	private int refOffset() {
		return (transform == TRANS_MIRROR) ? frameWidth - 1 : 0;
	}

	public final synchronized void paint(Graphics g) {
		if (isVisible()) {
			g.drawRegion(image, frameX(), frameY(), frameWidth,
					frameHeight, transform, getX(), getY(),
					Graphics.TOP | Graphics.LEFT);
		}
	}

	private int frameX() {
		return (frame % (image.getWidth() / frameWidth)) * frameWidth;
	}

	private int frameY() {
		return (frame / (image.getWidth() / frameWidth)) * frameHeight;
	}

	// The game moves sprites from two threads: positions are read once.
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		int x = getX(), y = getY(), sx = s.getX(), sy = s.getY();
		int left = Math.max(x, sx);
		int top = Math.max(y, sy);
		int w = Math.min(x + getWidth(), sx + s.getWidth()) - left;
		int h = Math.min(y + getHeight(), sy + s.getHeight()) - top;
		if (!isVisible() || !s.isVisible() || w <= 0 || h <= 0) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left - x, top - y, w, h);
		int[] theirs = s.pixels(left - sx, top - sy, w, h);
		for (int i = 0; i < w * h; i++) {
			if (mine[i] >>> 24 != 0 && theirs[i] >>> 24 != 0) {
				return true;
			}
		}
		return false;
	}

	// The current frame's pixels in the area given (from the sprite's
	// top-left corner on screen), transformed, row by row as on screen.
	private synchronized int[] pixels(int x, int y, int w, int h) {
		if (transform == TRANS_MIRROR) {
			x = frameWidth - x - w;
		}
		int[] argb = new int[w * h];
		image.getRGB(argb, 0, w, frameX() + x, frameY() + y, w, h);
		if (transform == TRANS_MIRROR) {
			for (int row = 0; row < h; row++) {
				for (int i = 0; i < w / 2; i++) {
					int t = argb[row * w + i];
					argb[row * w + i] = argb[row * w + w - 1 - i];
					argb[row * w + w - 1 - i] = t;
				}
			}
		}
		return argb;
	}
}
