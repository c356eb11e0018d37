/*
 * Draws a translucent rounded panel inset by a tenth of the view on each side. The panel holds a
 * wrapped title near its top and a centered unlock button near its bottom. Clicking the button
 * passes the stored target and items to ProductCatalog through LoadingScreenButton. setEnabled and
 * isEnabled only store and return a flag.
 */
package unnamed;

/**
 * Translucent rounded panel with a title and one unlock button. Layout is rebuilt in viewSizeChanged,
 * so that method must run before draw, because titleLbl is null until then.
 */
public class LoadingScreen extends ItemGroup
{
    private int w;
    private int h;
    private int mdx;
    private int mdy;
    private Button2 button;
    private WrappedText titleLbl;
        
    private String title;
    TileKeys target;
    ByteHolder[] items;
    private boolean visible = true;
    
    @Override
    public boolean draw(CanvasPainter painter)
    {
        int lw = w - 2 * mdx;
        int lh = h - 2 * mdy;
        
        // The corner radius is a twentieth of the panel width: with w 800, mdx is 80, lw 640 and
        // rr 32.
        int rr = lw / 20;
        painter.setColor(0xC8303030);
        painter.fillRoundRect(mdx, mdy, lw, lh, rr, rr); 
        painter.setColor(0xFFFFFF);
  
        titleLbl.draw(painter, w / 2, mdy + 30, 17);
        
        // Members, including the button, are drawn after the panel and title so they appear on top
        // of them.
        super.draw(painter);
        
        return true;
    }
    
    public LoadingScreen(TileKeys target, ByteHolder[] items, String title)
    {
        this.title = title;
        this.items = items;
        this.target = target;
    }
    
    @Override
    public void viewSizeChanged(int fw, int fh)
    {
        w = fw;
        h = fh;
        mdx = w / 10;
        mdy = h / 10;
        
        // The previous button is removed first, so repeated resizes leave only one.
        if (button != null)
            removeMember(button);
        
        int buttonWidth = Button2.getFont().stringWidth(GermanUiStrings.UnlockLabel) * 2; 
        int buttonMaxWidth = w - 2 * mdx - 40;
        int buttonHeight = mdy / 2; 
        int buttonHeightMin = Button2.getFont().getHeight() + 10;
        
        // Width is twice the label width, capped at the panel width minus 40. Height is half a
        // margin but at least the font height plus 10, e.g. h 400 gives 20, raised to 26 for a
        // 16-pixel font.
        buttonWidth = (buttonWidth < buttonMaxWidth) ? buttonWidth : buttonMaxWidth;    
        buttonHeight = (buttonHeight < buttonHeightMin) ? buttonHeightMin : buttonHeight;       
        
        button = new LoadingScreenButton(this, GermanUiStrings.UnlockLabel, (w - buttonWidth) / 2, 
                h - mdy - buttonHeight - 40, 
                buttonWidth, buttonHeight);
        addMember(button);
        titleLbl = new WrappedText(GameMain.fontBoldSmall, title, w - 2* mdx - 10);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.visible = enabled;        
    }
    
    @Override
    public boolean isEnabled()
    {
        return this.visible;
    }
}
