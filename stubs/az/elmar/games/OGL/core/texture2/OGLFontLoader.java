/*
 * Stand-in for the OpenGL renderer's font loader, which is not rebuilt: it makes no glyph
 * textures and keeps nothing.
 */
package az.elmar.games.OGL.core.texture2;

import android.graphics.Paint;

import az.elmar.games.OGL.core.TextureManager;

public class OGLFontLoader {

    public void loadFont(TextureManager textureManager, Paint paint, String name) {
    }
}
