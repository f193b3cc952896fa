/*
 * Builds text dumps of a component tree for debugging. Each component prints as class name, B_()
 * value and hash code, then its dom text and, for a WXVContainer, a bracketed list of children
 * rendered recursively. The int overload limits recursion depth; the one-argument overload walks
 * the whole subtree. The dom, style, attr and map overloads chain down to a(Object), and a null
 * input prints "null".
 */
package com.taobao.weex.utils;

import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;
import java.util.Set;

public class WXDebugUtils {

    private static final String a = "null";

    /**
     * Depth counts levels including this one: 1 prints the component alone, 2 adds its direct
     * children (each at depth 1, so no grandchildren). The header order here is class-B_-hash.
     */
    public static String a(WXComponent component, int deep) {
        // Checked before null, so a null component at depth 0 gives "" rather than "null".
        if (deep == 0) {
            return "";
        }
        if (component == null) {
            return a;
        }
        final StringBuilder builder = new StringBuilder(component.getClass().getSimpleName())
                .append('-')
                .append(component.B_())
                .append('-')
                .append(component.hashCode())
                .append(':')
                .append('{')
                .append(a(component.A()));
        if (component instanceof WXVContainer
                && deep > 1) {
            final WXVContainer container = (WXVContainer) component;
            builder.append(',')
                    .append(' ')
                    .append("children")
                    .append(':')
                    .append('[');
            int count = container.aw();
            for (int index = 0; index < count; index++) {
                builder.append(a(container.c(index), deep - 1));
                if (index != count - 1) {
                    builder.append(',');
                }
            }
            builder.append(']');
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Same format with no depth limit, so it recurses through every descendant; the header puts
     * the hash code before B_().
     */
    public static String a(WXComponent component) {
        if (component == null) {
            return a;
        }
        final StringBuilder builder = new StringBuilder(component.getClass().getSimpleName())
                .append('-')
                .append(component.hashCode())
                .append('-')
                .append(component.B_())
                .append(':')
                .append('{')
                .append(a(component.A()));
        if (component instanceof WXVContainer) {
            final WXVContainer container = (WXVContainer) component;
            builder.append(',')
                    .append(' ')
                    .append("children")
                    .append(':')
                    .append('[');
            int count = container.aw();
            for (int index = 0; index < count; index++) {
                builder.append(a(container.c(index)));
                if (index != count - 1) {
                    builder.append(',');
                }
            }
            builder.append(']');
        }
        builder.append('}');
        return builder.toString();
    }

    public static String a(ImmutableDomObject dom) {
        if (dom == null) {
            return a;
        }
        // Each part goes to the overload matching its static type, which prints "null" by itself
        // if absent.
        return "dom" + ':' + '{' +
                a(dom.p()) +
                ", " +
                a(dom.r()) +
                ", " +
                a(dom.u()) +
                '}';
    }

    public static String a(WXStyle style) {
        if (style == null) {
            return a;
        }
        // The cast makes the call resolve to a(Map); without it, it would resolve back to this
        // method and recurse forever.
        return "style" + ':' +
                a((Map) style);
    }

    public static String a(WXAttr attr) {
        if (attr == null) {
            return a;
        }
        return "attr" + ':' +
                a((Map) attr);
    }

    /**
     * Each entry is followed by a comma, the last one too: a map holding width=10 gives
     * "{width:10,}", an empty map gives "{}".
     */
    public static String a(Map map) {
        if (map == null) {
            return a;
        }
        StringBuilder builder = new StringBuilder("{");
        Set<Map.Entry> styleItems = map.entrySet();
        for (Map.Entry entry : styleItems) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Key and value are typed Object here, so both go through a(Object) and print via
            // toString, not the richer overloads.
            builder.append(a(key))
                    .append(':')
                    .append(a(value))
                    .append(',');
        }
        builder.append('}');
        return builder.toString();
    }

    public static String a(Object object) {
        return object != null ? object.toString() : a;
    }


}
