// Stand-in for the FastImageProcessing GL pipeline's VideoAlphaMergeFilter (project.android.imageprocessing,
// not served by any registry): turns a video frame that carries the colour in its left half and the
// alpha (as grey) in its right half into one picture with transparency.
package project.android.imageprocessing.ext;

import project.android.imageprocessing.filter.BasicFilter;

public class VideoAlphaMergeFilter extends BasicFilter {

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 colourCoord = vec2(" + VARYING_TEXCOORD + ".x * 0.5, " + VARYING_TEXCOORD + ".y);\n"
                + "  vec2 alphaCoord = vec2(" + VARYING_TEXCOORD + ".x * 0.5 + 0.5, " + VARYING_TEXCOORD + ".y);\n"
                + "  vec3 colour = texture2D(" + UNIFORM_TEXTURE0 + ", colourCoord).rgb;\n"
                + "  float alpha = texture2D(" + UNIFORM_TEXTURE0 + ", alphaCoord).r;\n"
                + "  gl_FragColor = vec4(colour * alpha, alpha);\n"
                + "}\n";
    }
}
