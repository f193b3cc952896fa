// Stand-in for the FastImageProcessing GL pipeline's ShaderHelper (project.android.imageprocessing,
// not served by any registry): compiles and links GLSL programs. a(vertex, fragment) gives the
// linked program, or 0 when it does not compile or link.
package project.android.imageprocessing.helper;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    public static int a(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (!attach(program, vertexShader, fragmentShader)) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return link(program) ? program : 0;
    }

    /** Compiles both shaders and attaches them to the program; false when one does not compile. */
    public static boolean attach(int program, String vertexShader, String fragmentShader) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (vertex == 0 || fragment == 0) {
            return false;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return true;
    }

    public static boolean link(int program) {
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return false;
        }
        return true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
