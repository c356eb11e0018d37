/*
 * Combines several InputHandlers into one. Members are drawn in the order they were added, while
 * mouse presses and releases are offered from the last member down until one claims them. The most
 * recent view size is stored and passed on to every member and to members added later.
 */
package unnamed;

import java.util.Vector;

public class ItemGroup implements InputHandler {
	private Vector members;
	private int itemCount;
	private int groupX;
	private int groupY;

	public ItemGroup() {
		this.members = new Vector();
	}

	public void addMember(InputHandler member) {
		// Removing first means that re-adding a member moves it to the end, where it gets mouse
		// events first.
		this.removeMember(member);
		// A member added before any size is known gets no size call here; it gets one from the
		// next viewSizeChanged.
		if (this.groupX > 0) {
			member.viewSizeChanged(this.groupX, this.groupY);
		}

		this.members.addElement(member);
		this.itemCount = this.members.size();
	}

	public void removeMember(InputHandler member) {
		this.members.removeElement(member);
		this.itemCount = this.members.size();
	}

	@Override
	public boolean draw(CanvasPainter g) {
		boolean painted = false;

		for (int i = 0; i < this.itemCount; ++i) {
			InputHandler member = (InputHandler) this.members.elementAt(i);
			// Returns true if at least one enabled member reports that it painted.
			if (member.isEnabled() && member.draw(g)) {
				painted = true;
			}
		}

		return painted;
	}

	@Override
	public void setEnabled(boolean flag) {
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void viewSizeChanged(int mx, int my) {
		this.groupX = mx;
		this.groupY = my;

		for (int i = 0; i < this.itemCount; ++i) {
			InputHandler member = (InputHandler) this.members.elementAt(i);
			member.viewSizeChanged(mx, my);
		}

	}

	@Override
	public boolean mousePressed(int mx, int my) {
		for (int i = this.itemCount - 1; i >= 0; --i) {
			InputHandler member = (InputHandler) this.members.elementAt(i);
			if (member.mousePressed(mx, my)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean mouseReleased(int mx, int my) {
		for (int i = this.itemCount - 1; i >= 0; --i) {
			InputHandler member = (InputHandler) this.members.elementAt(i);
			if (member.mouseReleased(mx, my)) {
				return true;
			}
		}

		return false;
	}
}
