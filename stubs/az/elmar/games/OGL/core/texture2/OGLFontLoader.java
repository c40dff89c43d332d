/*
 * Stand-in for the OpenGL renderer's font loader, which is not rebuilt: it makes no glyph
 * textures, it only keeps each paint under its font name.
 */
package az.elmar.games.OGL.core.texture2;

import android.graphics.Paint;

import az.elmar.games.OGL.core.TextureManager;

import java.util.HashMap;
import java.util.Map;

public class OGLFontLoader {

    private final Map<String, Paint> fonts = new HashMap<>();

    public void loadFont(TextureManager textureManager, Paint paint, String name) {
        fonts.put(name, paint);
    }
}
