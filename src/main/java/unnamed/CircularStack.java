/*
 * Fixed-capacity stack of Actions that overwrites its oldest entry once full. push advances top
 * modulo capacity and caps count at capacity. pop moves top back and wraps it below zero only
 * while entries remain.
 */
package unnamed;

public class CircularStack {
	private Action[] items;
	private int top;
	private int count;
	
	public CircularStack(int size) {
		this.items = new Action[size];
		this.clear();
	}
	
	public void clear() {
		for (int i = 0; i < this.items.length; i++) {
			items[i] = null;
		}
		this.count = 0;
		this.top = -1;
	}
	
	public void push(Action value) {
		// With capacity 3, a fourth push wraps to index 0 and overwrites the oldest entry while
		// count stays 3.
		int newPos = (this.top + 1) % this.items.length;
		this.items[newPos] = value;
		this.count++;
		if (this.count > this.items.length)
			this.count = this.items.length;
		this.top = newPos;
		
		
	}

	public Action pop() {
		Action result = null;
		if (count > 0) {
			result = this.items[top];
			top--;
			count--;
			if (top < 0 && count > 0)
				top += this.items.length;
		}
		return result;
	}
}
