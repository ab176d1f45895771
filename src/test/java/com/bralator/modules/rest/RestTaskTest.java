/*
 * Runs RestTask GET requests against the harness's test API and records which RestHandler
 * callbacks fire. A decoded result reaches success, an error code in the answer reaches error, and
 * with the API stopped only complete runs. Every test waits for complete, so complete must fire on
 * all three paths.
 */
package com.bralator.modules.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.bralator.AppHarness;
import com.bralator.dto.Area;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RestTaskTest extends AppHarness {

    /** Records which callbacks the envelope led to. */
    private static final class Recorder extends RestHandler {
        /**
         * Set by success, error and complete respectively; a field stays null or false when its
         * callback never fires, which the tests assert.
         */
        Object result;
        Integer errorCode;
        boolean completed;

        /**
         * The cast on null selects the RestHandler constructor that takes an Activity; klass is
         * the class the result is decoded into.
         */
        Recorder(Class<Area> klass) {
            super(klass, (android.app.Activity) null);
        }

        @Override
        public void success(RestMessage msg) {
            // msg.result holds what the handler decoded; for Area.class the test reads it as a
            // List of Area.
            result = msg.result;
        }

        @Override
        public void error(int errorCode, Message msg) {
            this.errorCode = errorCode;
        }

        @Override
        public void complete(Message msg) {
            completed = true;
        }
    }

    @Test
    public void successDecodesTheResultIntoTheHandlersClass() {
        Recorder handler = new Recorder(Area.class);
        new RestTask("http://203.0.113.18/api.php/Base/area.json", handler).get(Collections.emptyMap(), null);

        // The answer arrives asynchronously, so the fields are read only after complete has run.
        waitFor("the answer", () -> handler.completed);

        @SuppressWarnings("unchecked")
        List<Area> areas = (List<Area>) handler.result;
        assertEquals("日本", areas.get(0).getName());
        assertEquals("东京", areas.get(0).getChildren().get(0).getName());
        assertNull(handler.errorCode);
    }

    @Test
    public void anErrorCodeGoesToError() {
        // No class is given, because this request is expected to end in error without any result
        // being decoded.
        Recorder handler = new Recorder(null);
        // The API answers this token with error code 4011 instead of a result, which the
        // assertions below check.
        new RestTask("http://203.0.113.18/api.php/User/checkToken.json", handler)
                .get(Collections.singletonMap("token", "not-issued"), null);

        waitFor("the answer", () -> handler.completed);

        assertEquals(Integer.valueOf(4011), handler.errorCode);
        assertNull(handler.result);
    }

    @Test
    public void noAnswerOnlyCompletes() {
        api.stop();
        Recorder handler = new Recorder(Area.class);
        // This host differs from the one the other tests use, and the API is stopped, so the
        // request gets no answer.
        new RestTask("http://203.0.113.10/api.php/Base/area.json", handler).get(Collections.emptyMap(), null);

        waitFor("the request to give up", () -> handler.completed);

        assertNull(handler.result);
        assertNull(handler.errorCode);
        // No answer means no result message is kept either.
        assertTrue(handler.getResultMessage() == null);
    }
}
