/*
 * Stand-in for the GL context a GLSurfaceView hands its renderer (GL does not render under
 * Robolectric): GL calls do nothing and glGetString names this stand-in.
 */
package standin;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {

    private StandInGL() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("glGetString")) {
                        // Every other GL call does nothing and returns null, where a real context
                        // draws and reports state.
                        return null;
                    }
                    switch ((Integer) args[0]) {
                        case GL10.GL_VENDOR: return "StandIn";
                        case GL10.GL_RENDERER: return "StandIn GL";
                        case GL10.GL_VERSION: return "OpenGL ES 2.0 StandIn";
                        default: return "";
                    }
                });
    }
}
