/*
 * Implements an Android Interpolator whose curve is picked by name at construction. The name, with
 * its first letter lowercased, is resolved by reflection to one of the class's own easing methods,
 * and getInterpolation invokes that method for each animation frame. The string constants are
 * names to pass in. Most curves take an input from 0 to 1 and map 0 to 0 and 1 to 1, while some
 * overshoot, bounce, or start and end at other values. The chosen Method is the only state and
 * never changes after construction.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.view.animation.Interpolator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZKInterpolator implements Interpolator {

    /**
     * Names for the constructor; each is looked up as a method once its first letter is
     * lowercased, so QuadraticEaseIn selects quadraticEaseIn.
     */
    public static final String LINEAR_INTERPOLATION = "LinearInterpolation";
    public static final String QUADRATIC_EASE_IN = "QuadraticEaseIn";
    public static final String QUADRATIC_EASE_OUT = "QuadraticEaseOut";
    public static final String QUADRATIC_EASE_IN_OUT = "QuadraticEaseInOut";
    public static final String CUBIC_EASE_IN = "CubicEaseIn";
    public static final String CUBIC_EASE_OUT = "CubicEaseOut";
    public static final String CUBIC_EASE_IN_OUT = "CubicEaseInOut";
    public static final String QUARTIC_EASE_IN = "QuarticEaseIn";
    public static final String QUARTIC_EASE_OUT = "QuarticEaseOut";
    public static final String QUARTIC_EASE_IN_OUT = "QuarticEaseInOut";
    public static final String QUINTIC_EASE_IN = "QuinticEaseIn";
    public static final String QUINTIC_EASE_OUT = "QuinticEaseOut";
    public static final String QUINTIC_EASE_IN_OUT = "QuinticEaseInOut";
    public static final String SINE_EASE_IN = "SineEaseIn";
    public static final String SINE_EASE_OUT = "SineEaseOut";
    public static final String SINE_EASE_IN_OUT = "SineEaseInOut";
    public static final String CIRCULAR_EASE_IN = "CircularEaseIn";
    public static final String CIRCULAR_EASE_OUT = "CircularEaseOut";
    public static final String CIRCULAR_EASE_IN_OUT = "CircularEaseInOut";
    public static final String EXPONENTIAL_EASE_IN = "ExponentialEaseIn";
    public static final String EXPONENTIAL_EASE_OUT = "ExponentialEaseOut";
    public static final String EXPONENTIAL_EASE_IN_OUT = "ExponentialEaseInOut";
    public static final String ELASTIC_EASE_IN = "ElasticEaseIn";
    public static final String ELASTIC_EASE_OUT = "ElasticEaseOut";
    public static final String ELASTIC_EASE_IN_OUT = "ElasticEaseInOut";
    public static final String BACK_EASE_IN = "BackEaseIn";
    public static final String BACK_EASE_OUT = "BackEaseOut";
    public static final String BACK_EASE_IN_OUT = "BackEaseInOut";
    public static final String BOUNCE_EASE_IN = "BounceEaseIn";
    public static final String BOUNCE_EASE_OUT = "BounceEaseOut";
    public static final String BOUNCE_EASE_IN_OUT = "BounceEaseInOut";
    public static final String BACK_MIN_SCALE_OUT = "BackMinScaleOut";
    public static final String BACK_MINI_SCALE_OUT_MAX = "BackMiniScaleOutMax";
    public static final String BACK_MINI_EASE_OUT = "BackMiniEaseOut";
    public static final String BACK_MIDDLE_EASE_OUT = "BackMiddleEaseOut";
    public static final String HALF_BOUNCE_EASE_OUT = "HalfBounceEaseOut";
    public static final String HALF_BACK_EASE_IN_OUT = "HalfBackEaseInOut";
    public static final String HALF_LINEAR_INTERPOLATION = "HalfLinearInterpolation";
    public static final String HALF_BACK_SWITCH = "HalfBackSwitch";
    public static final String STAY_HALF_LINEAR_INTERPOLATION = "stayHalfLinearInterpolation";
    public static final String EASE_IN_EASE_OUT = "EaseInEaseOut";
    /**
     * Float copy of pi used by the sine and back curves.
     */
    private static final float PI_FLOAT = (float) Math.PI;
    private static final String LEGACY_CLASS_NAME = "com.eico.weico.animation.WeicoInterpolator";
    /**
     * Set once by the constructor and used by every getInterpolation call.
     */
    private Method easingMethod;

    public ZKInterpolator(String easingMethodName) {
        // getClass gives the runtime class, and getDeclaredMethod sees only that class's own
        // methods, including the package-private ones below.
        Class c = getClass();
        // A null name throws NullPointerException here, and an empty one throws
        // StringIndexOutOfBoundsException.
        String name = Character.toLowerCase(easingMethodName.charAt(0)) + easingMethodName.substring(1);
        try {
            // The name, with its first letter lowercased, must match a declared method that takes
            // a Float or a float. If nothing matches, an IllegalArgumentException is thrown.
            easingMethod = c.getDeclaredMethod(name, new Class[]{Float.class});
        } catch (NoSuchMethodException e) {
            try {
                // Only backMinScaleOut is declared with a primitive float parameter, so it is the
                // easing method this second lookup finds.
                easingMethod = c.getDeclaredMethod(name, new Class[]{float.class});
            } catch (NoSuchMethodException e2) {
                throw new IllegalArgumentException(easingMethodName, e2);
            }
        }
    }

    float linearInterpolation(final Float input) {
        return input;
    }

    float quadraticEaseIn(final Float input) {
        return input * input;
    }

    float quadraticEaseOut(final Float input) {
        // Expands to 1 - (1 - x)^2; at 0.5 this gives -(0.5 * -1.5) = 0.75.
        return -(input * (input - 2));
    }

    float quadraticEaseInOut(final Float input) {
        float result;
        // Both branches give 0.5 at input 0.5, so the curve is continuous: 2 * 0.25 = 0.5, and
        // -0.5 + 2 - 1 = 0.5.
        if (input < 0.5) {
            result = 2 * input * input;
        } else {
            result = (-2 * input * input) + (4 * input) - 1;
        }

        return result;
    }

    float cubicEaseIn(final Float input) {
        return input * input * input;
    }

    float cubicEaseOut(final Float input) {
        final float f = (input - 1);
        return f * f * f + 1;
    }

    float cubicEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            result = 4 * input * input * input;
        } else {
            // At 0.75, f is -0.5 and the result is 0.5 * -0.125 + 1 = 0.9375.
            final float f = ((2 * input) - 2);
            result = 0.5f * f * f * f + 1;
        }

        return result;
    }

    float quarticEaseIn(final Float input) {
        return input * input * input * input;
    }

    float quarticEaseOut(final Float input) {
        final float f = (input - 1);
        // f^3 times (1 - input) equals -f^4, so this is 1 - (1 - x)^4; at 0.5 it gives 0.9375.
        return f * f * f * (1 - input) + 1;
    }

    float quarticEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            result = 8 * input * input * input * input;
        } else {
            final float f = (input - 1);
            result = -8 * f * f * f * f + 1;
        }

        return result;
    }

    float quinticEaseIn(final Float input) {
        return input * input * input * input * input;
    }

    float quinticEaseOut(final Float input) {
        final float f = (input - 1);
        return f * f * f * f * f + 1;
    }

    float quinticEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            result = 16 * input * input * input * input * input;
        } else {
            // This branch computes in double and narrows at the end; at 0.75 it gives 0.5 *
            // -0.03125 + 1 = 0.984375.
            final double f = ((2 * input) - 2);
            result = (float) (0.5 * f * f * f * f * f + 1);
        }

        return result;
    }

    float sineEaseIn(final Float input) {
        // Gives 0 at input 0 and 1 at input 1.
        return (float) (Math.sin((input - 1) * PI_FLOAT / 2) + 1);
    }

    float sineEaseOut(final Float input) {
        // Gives 0 at input 0 and 1 at input 1.
        return (float) Math.sin(input * PI_FLOAT / 2);
    }

    float sineEaseInOut(final Float input) {
        // At 0.5, cos(pi / 2) is 0, so the result is exactly 0.5.
        return (float) (0.5 * (1 - Math.cos(input * PI_FLOAT)));
    }

    float circularEaseIn(final Float input) {
        return (float) (1 - Math.sqrt(1 - (input * input)));
    }

    float circularEaseOut(final Float input) {
        // (2 - x) * x equals 1 - (x - 1)^2, a quarter circle; at 0.5 it gives about 0.866.
        return (float) Math.sqrt((2 - input) * input);
    }

    float circularEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            // At 0.25 this gives 0.5 * (1 - sqrt(0.75)), about 0.067.
            result = (float) (0.5 * (1 - Math.sqrt(1 - 4 * (input * input))));
        } else {
            result = (float) (0.5 * (Math.sqrt(-(2 * input - 3) * (2 * input - 1)) + 1));
        }

        return result;
    }

    float exponentialEaseIn(final Float input) {
        // The formula would give 2^-10, about 0.001, at input 0, so an input of 0 is returned
        // exactly.
        return input == 0.0f ? input : (float) Math.pow(2, 10 * (input - 1));
    }

    double exponentialEaseOut(final Float input) {
        // The formula would give 1 - 2^-10 at input 1, just short of 1, so 1 is returned exactly.
        // This method returns a double, which getInterpolation narrows through Number.
        return input == 1 ? input : 1 - Math.pow(2, -10 * input);
    }

    float exponentialEaseInOut(final Float input) {
        float result;
        // Exact ends pass through; at 0.5 the last formula gives -0.5 * 2^0 + 1 = 0.5.
        if ((input == 0) || (input == 1)) {
            result = input;
        } else if (input < 0.5) {
            result = (float) (0.5 * Math.pow(2, (20 * input) - 10));
        } else {
            result = (float) (-0.5 * Math.pow(2, (-20 * input) + 10) + 1);
        }

        return result;
    }

    float elasticEaseIn(final Float input) {
        // A sine oscillation scaled by the envelope 2^(10(x - 1)), which grows from about 0.001 at
        // input 0 to 1 at input 1.
        return (float) (Math.sin(input * 20.420353f) * Math.pow(2, 10 * (input - 1)));
    }

    float elasticEaseOut(final Float input) {
        // Here the envelope 2^(-10x) shrinks from 1, so the oscillation dies away around 1.
        return (float) (Math.sin((input + 1) * -20.420353f) * Math.pow(2, -10 * input) + 1);
    }

    float elasticEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            result = (float) (0.5 * Math.sin((2 * input) * 40.840706f) * Math.pow(2, 10 * ((2 * input) - 1)));
        } else {
            result = (float) (0.5 * (Math.sin(((2 * input - 1) + 1) * -40.840706f) * Math.pow(2, -10 * (2 * input - 1)) + 2));
        }

        return result;
    }

    float backEaseIn(final Float input) {
        // x^3 - x * sin(pi * x) dips below 0 before it reaches 1: at 0.5 it is 0.125 - 0.5 =
        // -0.375.
        return (float) (input * input * input - input * Math.sin(input * PI_FLOAT));
    }

    float backEaseOut(final Float input) {
        final float f = (1 - input);
        // backEaseIn mirrored as 1 - f(1 - x), so the curve overshoots above 1 near the end; at
        // 0.5 it gives 1.375.
        return (float) (1 - (f * f * f - f * Math.sin(f * PI_FLOAT)));
    }

    float backEaseInOut(final Float input) {
        float result;
        if (input < 0.5) {
            // The first half is linear; the second half is backEaseOut on 2x - 1, halved and
            // raised by 0.5, so 0.75 gives 0.5 * 1.375 + 0.5 = 1.1875.
            result = input;
        } else {
            final float f = (1 - (2 * input - 1));
            result = (float) (0.5 * (1 - (f * f * f - f * Math.sin(f * PI_FLOAT))) + 0.5);
        }
        return result;
    }

    // The first half runs BackEaseIn at four times the input, scaled by half.
    float backEaseInOutAlt(final Float input) {
        float result;
        if (input < 0.5) {
            // At 0.25, f is 1 and sin(pi) is 0, so the result is 0.5.
            final float f = (4 * input);
            result = (float) (0.5 * (f * f * f - f * Math.sin(f * PI_FLOAT)));
        } else {
            final float f = (1 - (2 * input - 1));
            result = (float) (0.5 * (1 - (f * f * f - f * Math.sin(f * PI_FLOAT))) + 0.5);
        }
        return result;
    }

    float bounceEaseIn(final Float input) {
        // Mirrors bounceEaseOut, so the bounces come at the start.
        return 1 - bounceEaseOut(1 - input);
    }

    float bounceEaseOut(final Float input) {
        float result;
        // Four parabolic segments split at 4/11, 8/11 and 0.9; the first reaches 121 * (16/121) /
        // 16 = 1 at 4/11, and the last gives 270/25 - 513/25 + 268/25 = 1 at input 1.
        if (input < (4 / 11.0f)) {
            result = (121 * input * input) / 16.0f;
        } else if (input < (8 / 11.0f)) {
            result = (363 / 40.0f * input * input) - (99 / 10.0f * input) + 17 / 5.0f;
        } else if (input < 0.9) {
            result = (4356 / 361.0f * input * input) - (35442 / 1805.0f * input)
                    + 16061 / 1805.0f;
        } else {
            result = (54 / 5.0f * input * input) - (513 / 25.0f * input) + 268 / 25.0f;
        }
        return result;
    }

    float bounceEaseInOut(final Float input) {
        float result;
        if (input < 0.5f) {
            // Each half squeezes a full bounce curve into half the input range and half the output
            // range.
            result = bounceEaseIn(input * 2) * 0.5f;
        } else {
            result = bounceEaseOut(input * 2 - 1) * 0.5f + 0.5f;
        }
        return result;
    }

    /**
     * 2.2222222222f = 1/0.45 * 行程的百分比
     */
    float fastLinearInterpolation(final Float input) {
        // Clamps at 1 from about 0.45 on; at 0.2 it gives about 0.444.
        return input * 2.2222222222f > 1 ? 1 : input * 2.2222222222f;
    }

    float backMiniEaseOut(final Float input) {
        float out = input;

        // Holds at 1 until 0.45, then follows a parabola that peaks at 1.025 at 0.5875 and returns
        // to 1 near 0.725; at 0.45 it gives -1.3223143 * 0.0189 + 1.025, about 1. The last branch
        // works out to 1, and inputs of 1 or more pass through unchanged.
        if (input < 0.45f) {
            out = 1;
        } else if (input < 0.72499996f) {
            out = -1.3223143f * ((input - .5875f) * (input - .5875f)) + 1.025f;
        } else if (input < 1f) {
            out = -0f * ((input - .8625f) * (input - .8625f)) + 1f;
        }
        return out;
    }

    float backMiddleEaseOut(final Float input) {
        float result;
        // f is input - 1; the cubic gives -1 + 1 = 0 at input 0 and 1 at input 1, and rises
        // slightly above 1 just before the end.
        final float f = (input / 1 - 1);
        result = f * f * (1.1175f * f + 0.1175f) * 1 + 1;
        return result;
    }

    float halfBounceEaseOut(final Float input) {
        float result;
        final float f = (input / 1 - 1);
        // Same form as backMiddleEaseOut with larger coefficients, so the overshoot is bigger: at
        // 0.8 it gives about 1.0086, and at 0 about -0.9999999 + 1.
        result = f * f * (1.5174999f * f + 0.5175f) * 1 + 1;
        return result;
    }

    float bounceEaseInAlt(final Float input) {
        float result;
        // Four downward parabolas with peaks 1, 1/4, 1/16 and 1/64 are subtracted from 1 below, so
        // the output reaches 1 at 4/11 and then dips to 3/4, 15/16 and 63/64 between bounces.
        if (input < (4 / 11.0f)) {
            result = -7.5624995f * (input) * (input) + 1;
        } else if (input < (8 / 11.0f)) {
            result = -7.5624995f * (input - (6 / 11f)) * (input - (6 / 11f)) + 1 / 4f;
        } else if (input < (10 / 11f)) {
            result = -7.5624943f * (input - (9 / 11f)) * (input - (9 / 11f)) + 1 / 16f;
        } else {
            result = -7.5624943f * (input - (21 / 22f)) * (input - (21 / 22f)) + 1 / 64f;
        }

        result = 1 - result;
        return result;
    }

    float halfLinearInterpolation(final Float input) {
        float result;
        if (input < 0.5F) {
            // Reaches 1 at input 0.5 and stays there.
            result = 2 * input;
        } else {
            result = 1;
        }
        return result;
    }

    float halfBackSwitch(final Float input) {
        float result;
        // Held at 0 until 0.292, where the parabola gives about -0.0025, then rises to 1 at input
        // 1.
        if (input < 0.292F) {
            result = 0;
        } else {
            result = -2 * (input - 1) * (input - 1) + 1;
        }
        return result;
    }

    float halfSineEaseInOut(final Float input) {
        float result;
        if (input < 0.5f) {
            // The branches meet near 0.5 at input 0.5: 0.5 * sin(1.56) is just under 0.5, and the
            // other branch is just over.
            result = (float) (0.5 * Math.sin(3.12f * input));
        } else {
            result = (float) (-0.5 * Math.sin(3.12f * input) + 1);
        }
        return result;
    }


    @Override
    public float getInterpolation(float v) {
        try {
            // The value is boxed for the call and the returned float or double is boxed by
            // reflection, so it is read back as a float. Access or invocation failures give 0.
            return ((Number) easingMethod.invoke(this, v)).floatValue();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Alternating parabolas peak at 1.5, -0.8, 0.6, -0.4 and 0.2 at inputs 0, 0.3, 0.5, 0.7 and
     * 0.9, and the last one reaches 0 at input 1; inputs above 1 give 0.
     */
    float backMinScaleOut(float input) {

        float x;
        if (input < 0.2) {
            x = -24.999998f * input * input + 1.5f;
        } else if (input < 0.4f) {
            x = 80 * (input - 0.3f) * (input - 0.3f) - 0.8f;
        } else if (input < 0.6f) {
            x = -60 * (input - 0.5f) * (input - 0.5f) + 0.6f;
        } else if (input < 0.8) {
            x = 40 * (input - 0.7f) * (input - 0.7f) - 0.4f;
        } else if (input <= 1) {
            x = -20 * (input - 0.9f) * (input - 0.9f) + 0.2f;
        } else {
            x = 0;
        }
        return x;
    }
}
