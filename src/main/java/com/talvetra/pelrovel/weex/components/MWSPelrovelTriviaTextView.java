/*
 * Hosts a TriviaTextContainer as a Weex container and forwards the text, font colour, font size
 * and height attributes to it. createTextContainer stores both the container and the TextView
 * returned by getAutoTextView. Colour is applied to that TextView, while text, size and height go
 * to the container. Height is the only handled key that is also passed on to the superclass.
 */
package com.talvetra.pelrovel.weex.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.TriviaTextContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class MWSPelrovelTriviaTextView extends WXVContainer {
    public static final String componentTypeName = "mwstriviatextview";
    private TriviaTextContainer textContainer;
    private TextView textView;


    /**
     * Returns the container built by createTextContainer, which also fills both view fields that
     * the setters read.
     */
    @Override
    protected View b(@NonNull Context context) {
        return createTextContainer(context);
    }

    public MWSPelrovelTriviaTextView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public MWSPelrovelTriviaTextView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isRoot) {
        super(instance, dom, parent, isRoot);
    }

    public MWSPelrovelTriviaTextView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    protected FrameLayout createTextContainer(@NonNull Context context) {
        textContainer = new TriviaTextContainer(context);
        textView = textContainer.getAutoTextView();
        return textContainer;
    }

    @Override
    protected boolean a(String key, Object param) {
        // fontColor and text are forwarded even when the converted value is null, so any null
        // handling happens inside the setters.
        switch (key) {
            case "fontColor":
                setFontColor(WXUtils.a(param, null));
                return true;
            case "fontSize":
                float fontSize = WXUtils.a(param);
                // A font size of 0 is skipped, so the text keeps its previous size.
                if (fontSize != 0) {
                    setFontSize(fontSize);
                }
                return true;
            case "height":
                // The height goes through WXViewUtils.a and is then truncated to int for the
                // container; for example, a converted 40.7 becomes 40.
                float heightPx = WXViewUtils.a( WXUtils.a(param));
                if (textContainer != null){
                    textContainer.setHeight((int) heightPx);
                }
                // Unlike the other keys, height also goes to the superclass after the container
                // has been resized, so both of them receive it.
                return super.a(key, param);
            case "text":
                setText(WXUtils.a(param, null));
                return true;

        }
        return super.a(key, param);
    }


    @WXComponentProp(a = "fontColor")
    public void setFontColor(String color) {
        String fontColorString = WXUtils.a(color, null);
        // Null or empty colour strings, and colours that parse to 0, leave the text colour
        // unchanged.
        if (fontColorString != null && !TextUtils.isEmpty(fontColorString)) {
            int fontColor = WXResourceUtils.a(fontColorString);
            if (fontColor != 0 && textView != null)
                textView.setTextColor(fontColor);
        }
    }

    @WXComponentProp(a = "text")
    public void setText(String text) {
        textContainer.setTvText(text);
    }

    @WXComponentProp(a = "fontSize")
    public void setFontSize(float fontSize) {
        // The converted size is truncated to int before setTextSize, so a fractional value such as
        // 15.8 becomes 15.
        float fontSizeF = WXViewUtils.a(fontSize);
        textContainer.setTextSize((int) fontSizeF);
    }


}
