package az.elmar.games.AGT_0.item.dataModel;

/** A sprite made of other sprites: it covers what any of them covers. */
public class MultiSprite extends Sprite {

    private Sprite[] sprites = new Sprite[0];

    public void setSprites(Sprite[] sprites) {
        this.sprites = sprites;
    }

    @Override
    public boolean contains(float x, float y) {
        for (Sprite sprite : sprites) {
            if (sprite.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
