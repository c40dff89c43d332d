/*
 * Stand-in for the OpenGL renderer's texture manager, which is not rebuilt: it loads no bitmap and
 * makes no GL call. It keeps the names of the scenes and textures it is given, so that asking for
 * a name they do not hold fails at once.
 */
package az.elmar.games.OGL.core;

import az.elmar.games.OGL.core.texture2.OGLFontLoader;
import az.elmar.xml.XML_Data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class TextureManager {

    private static TextureManager defaultInstance;

    private final Set<String> scenes = new HashSet<>();
    private final Map<String, Texture> textures = new HashMap<>();
    private OGLFontLoader fontLoader;

    public static void setDefaultInstance(TextureManager textureManager) {
        defaultInstance = textureManager;
    }

    public static TextureManager getDefaultInstance() {
        return defaultInstance;
    }

    /** The &lt;scene name&gt; children of scenes. */
    public void loadScenes(XML_Data scenes) {
        for (XML_Data scene : scenes.getChildsAsArray("scene")) {
            this.scenes.add(scene.getAttributeByName("name"));
        }
    }

    /** Each &lt;image name&gt; of images.xml. */
    public void loadTextureList(XML_Data[] images) {
        for (XML_Data image : images) {
            textures.put(image.getAttributeByName("name"), loadTexture(image));
        }
    }

    protected abstract Texture loadTexture(XML_Data image);

    public Texture getTexture(String name) {
        Texture texture = textures.get(name);
        if (texture == null) {
            throw new IllegalArgumentException("images.xml lists no texture " + name);
        }
        return texture;
    }

    public void changeSceneTo(String name) {
        if (!scenes.contains(name)) {
            throw new IllegalArgumentException("dice_items.xml lists no scene " + name);
        }
    }

    public void setFontLoader(OGLFontLoader fontLoader) {
        this.fontLoader = fontLoader;
    }

    public OGLFontLoader getFontLoader() {
        return fontLoader;
    }

    /** A texture by name only. */
    public static class Texture {

        private final String name;

        public Texture(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
