package com.talvetra.framework.ada;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A merging save of a bean type that has no generated merger writes the new bean over the stored one. */
@RunWith(RobolectricTestRunner.class)
public class AdaFileCacheUtilNoMergerSaveTest {

    public static class Note {
        String text;
    }

    /** Found by AdaParseUtils as the bean's class name plus "_GenAdaParser". */
    public static class Note_GenAdaParser implements AdaParser<JSONObject, Note> {
        @Override
        public JSONObject toRaw(Note data) throws Exception {
            return new JSONObject().put("text", data.text);
        }

        @Override
        public Note parse(JSONObject source) {
            Note note = new Note();
            note.text = source.optString("text");
            return note;
        }
    }

    @Test
    public void theNewBeanIsWritten() {
        Note old = new Note();
        old.text = "old";
        AdaFileCacheUtil.save("note", old, Note.class);
        Note fresh = new Note();
        fresh.text = "fresh";

        AdaFileCacheUtil.save("note", fresh, Note.class, true, false);

        assertEquals("fresh", AdaFileCacheUtil.readBean("note", Note.class).text);
    }
}
