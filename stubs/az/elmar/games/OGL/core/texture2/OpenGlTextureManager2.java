/*
 * Stand-in for the OpenGL renderer's texture manager, which is not rebuilt: each texture is its
 * name only; the surface and resources it is given are not read.
 */
package az.elmar.games.OGL.core.texture2;

import az.elmar.games.OGL.core.GlSurface;
import az.elmar.games.OGL.core.TextureManager;
import az.elmar.games.OGL.core.texture.DynamicResourses;
import az.elmar.xml.XML_Data;

public class OpenGlTextureManager2 extends TextureManager {

    public OpenGlTextureManager2(GlSurface glSurface, DynamicResourses resources) {
    }

    @Override
    protected Texture loadTexture(XML_Data image) {
        return new Texture(image.getAttributeByName("name"));
    }
}
