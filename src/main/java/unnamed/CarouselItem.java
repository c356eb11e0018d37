package unnamed;

/**
 * One statistic tile: icon on the left, value text to its right near the bottom, short name
 * beside the icon.
 */
public class CarouselItem {
private StatisticValue item=null;

private Rect bounds=null;

private int padX=0;
private int iconY=0;
private int labelX=0;
private int valueY=0;

private int labelXPos=0;
private int labelYPos=0;

private int index=0;

private Rect drawBounds=null;

    public CarouselItem(StatisticValue item, Rect bounds) {
        drawBounds=new Rect();

        this.setItem(item,bounds);
    }

    public void setItem(StatisticValue item, Rect bounds) {
        this.item=item;

        this.bounds=bounds;

        // Horizontal padding is 5 percent of the width; for 120 pixels it is 6.
        this.padX=this.bounds.width*50/1000;

        this.iconY=
            this.bounds.height/2-this.item.getIcon().getHeight()/2;
        // Clamped so an icon taller than the tile starts at the top instead of above it.
        this.iconY=this.iconY<0?0:this.iconY;

        this.labelX=padX*2+this.item.getIcon().getWidth();
        // The value text baseline sits 10 percent of the height above the bottom.
        this.valueY=this.bounds.height-this.bounds.height*100/1000;

        this.labelXPos=labelX;
        this.labelYPos=iconY;
    }

    public void draw(boolean highlighted, int textSize, int offX, int offY,
        CanvasPainter canvas) {

        canvas.drawImageAnchored(item.getIcon(),
            padX+offX,
            iconY+offY,
            20);


        canvas.setColor(GameMain.backgroundColor);
        CanvasEffects.drawText(canvas, item.format(),
            textSize,
            offX+labelX,
            offY+valueY,
            0);

        canvas.setFont(GameMain.fontItalicMedium);

        // The short name in the tile's text size, above the figure; the font set above is the
        // menus' large one and would cover the figure.
        CanvasEffects.drawText(canvas, item.getShortName(),
            textSize,
            offX+labelXPos,
            offY+labelYPos+textSize,
            0);
    }

    /**
     * Returns the placement rect set by setBounds, not the size rect passed to setItem.
     */
    public Rect getBounds() {
        return this.drawBounds;
    }

    public void setIndex(int index) {
        this.index=index;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.drawBounds.set(x, y, x+w, y+h);
    }

}
