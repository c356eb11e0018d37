package unnamed;

public class Rect2 {

    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public Rect2() {
    }

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setBounds(int x, int y, int width, int height) {
        left = x;
        top = y;
        right = x + width;
        bottom = y + height;
    }

    public int getHeight() {
        return bottom - top;
    }
    
    public boolean contains(int x, int y) {
        return left <= x && x <= right && top <= y && y <= bottom;
    }
}
