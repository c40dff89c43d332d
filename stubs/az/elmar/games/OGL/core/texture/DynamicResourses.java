/*
 * Stand-in for the OpenGL renderer's resource loader, which is not rebuilt: it loads nothing.
 */
package az.elmar.games.OGL.core.texture;

import android.content.Context;

public class DynamicResourses {

    public DynamicResourses(Context context) {
    }
}
