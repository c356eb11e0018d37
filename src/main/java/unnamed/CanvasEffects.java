/*
 * Static helpers that forward drawing calls to a CanvasPainter and tilt its canvas into a
 * perspective view. setScreenSize derives the screen center and a vertical offset. Until it has
 * run, scale stays -1 and beginPerspective and endPerspective do nothing. Each beginPerspective
 * must be paired with endPerspective, because the first saves the canvas state and the second
 * restores it.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;

import javax.microedition.midlet.MIDlet;

public class CanvasEffects
{
    /**
     * centerX and centerY are half the last screen size. scale is the y position the tilted image
     * is moved to, and -1 means no size has been set yet.
     */
    private static int centerX, centerY;
    private static int scale = -1;
    private static float scaleFactor = -1;
    private static Camera camera = new Camera();

    public static void paintOverlay(CanvasPainter g,int height)
    {
        // Draws nothing while either the game instance or its backLight is null.
        if(GameMain.instance != null && GameMain.instance.backLight != null)
        {
            GameMain.instance.backLight.writeLevel(g,height);
        }
    }

    public static boolean isSupported()
    {
        return true;
    }

    public static void drawText(CanvasPainter g,String text,int offsetX,int offsetY,int strength,int angle)
    {
        g.drawRotatedText(text,offsetX,offsetY,strength,angle);
    }

    public static void drawTextAligned(CanvasPainter g,String text,int offsetX,int offsetY,int strength,int angle, int anchor)
    {
        g.drawTextWithAnchor(text,offsetX,offsetY,strength,angle, anchor);
    }




    public static void translate(CanvasPainter g,int width,int height)
    {
        g.onSizeChanged(width,height);
    }

    public static void finishPaint(CanvasPainter g)
    {
        g.reset2();
    }

    public static void setFiltered(CanvasPainter g,boolean filtered)
    {
        g.setShadow(filtered);
    }

    public static void setAntiAliasing(CanvasPainter g,boolean enable)
    {
        g.paint.setAntiAlias(enable);
    }

    public static int measureWidth(CanvasPainter g, int strLen)
    {
        return (int)g.clampScroll((float)strLen);
    }


    public static void fillRect(CanvasPainter g, int a, int b, int c, int d)
    {
        g.drawLine(a,b,c,d);
    }

    public static void drawRect(CanvasPainter g, int a, int b, int c, int d, int t)
    {
        g.strokeThickLine(a,b,c,d, t);
    }

    public static void flush(CanvasPainter g)
    {
    }

       public static void beginPerspective(CanvasPainter g)
    {
        if (scale != -1)
        {
            // The camera matrix is written into m. The pre-translation centers it on the screen,
            // scaleFactor enlarges it, and the last translation moves its center to (centerX,
            // scale).
            final Matrix m = g.canvas.getMatrix();
            g.canvas.save();

            camera.save();
            camera.rotateZ(0);
            camera.rotateY(0);

            camera.rotateX(30);
            camera.translate(0, 0, -1);
            camera.getMatrix(m);
            camera.restore();

            m.preTranslate(-centerX, -centerY);
            m.postScale(scaleFactor, scaleFactor);
            m.postTranslate(centerX, scale);
            g.canvas.concat(m);
        }
    }

    public static void endPerspective(CanvasPainter g)
    {
        if (scale != -1)
        {
            g.canvas.restore();
        }
    }

     public static void hapticFeedback()
    {
         MIDlet.d();
    }

        public static void setScreenSize(int width, int height,  int textHeight)
    {
        final int w = width;
        final int h = height;

        centerX = w/2;
        centerY = h/2;

        scaleFactor = 1.3f;
        // For an 800-pixel-high screen, centerY is 400 and scale is (int)(400/1.7f) = 235. For a
        // 320-pixel-high screen, centerY is 160 and scale is (int)(160/1.2f) = 133.
        if (h > 400)
        {
            scale = (int) (centerY / 1.7f);
        }
        else
        {
            scale = (int) (centerY / 1.2f);
        }
    }
}
