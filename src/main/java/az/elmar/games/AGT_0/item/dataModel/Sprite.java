package az.elmar.games.AGT_0.item.dataModel;

import android.graphics.RectF;

import az.elmar.games.OGL.core.TextureManager;
import az.elmar.games.multiScreen.ScreenLoyality;
import az.elmar.utils.dataNet.ValueAccess;

/**
 * An image on screen. Its image and diffuse colour are fixed values or ValueAccess, read with the
 * drawer name of the item that owns the sprite. Its base is the rectangle it covers.
 */
public class Sprite {

    private String name;
    private DataModel dataModel;
    private Object img;
    private Object diffuseColor;
    private int layer;
    private RectF base;
    private RectF area;

    /**
     * diffuseColor "r,g,b,a"; location "x,y,width,height" on the 1024 x 600 design screen; img a
     * texture name from images.xml; layer the drawing order. Each may be null (layer 0).
     */
    public void init(String name, DataModel dataModel, String diffuseColor, String location, String img, int layer) {
        this.name = name;
        this.dataModel = dataModel;
        this.layer = layer;
        if (diffuseColor != null) {
            String[] c = diffuseColor.split(",");
            float[] color = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                color[i] = Float.parseFloat(c[i].trim());
            }
            setDiffuseColor(color);
        }
        if (location != null) {
            String[] l = location.split(",");
            int x = Integer.parseInt(l[0].trim());
            int y = Integer.parseInt(l[1].trim());
            ScreenLoyality s = ScreenLoyality.getInstance();
            setBase(new RectF(s.getX(x), s.getY(y), s.getX(x + Integer.parseInt(l[2].trim())),
                    s.getY(y + Integer.parseInt(l[3].trim()))));
        }
        if (img != null) {
            this.img = TextureManager.getDefaultInstance().getTexture(img);
        }
        dataModel.addSprite(this);
    }

    public String getName() {
        return name;
    }

    public void setImg(ValueAccess img) {
        this.img = img;
    }

    public void setDiffuseColor(float[] diffuseColor) {
        this.diffuseColor = diffuseColor;
    }

    public void setDiffuseColor(ValueAccess diffuseColor) {
        this.diffuseColor = diffuseColor;
    }

    /** The texture to draw now: a ValueAccess answers for the current animation of the sprite's item. */
    public Object getImg() {
        return img instanceof ValueAccess
                ? ((ValueAccess<?>) img).getValue(dataModel.getItem().getAnimationName(), "img") : img;
    }

    public void setBase(RectF base) {
        this.base = base;
        doRecalculation();
    }

    /** The base is changed in place by its users, who then call doRecalculation. */
    public RectF getBase() {
        return base;
    }

    /** Takes the area that the sprite covers anew from its base. */
    public void doRecalculation() {
        area = base == null ? null : new RectF(base);
    }

    public boolean contains(float x, float y) {
        return area != null && area.contains(x, y);
    }
}
