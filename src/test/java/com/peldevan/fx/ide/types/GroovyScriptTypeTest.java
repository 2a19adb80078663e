package com.peldevan.fx.ide.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.ide.run.IExecutableType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroovyScriptTypeTest {

    private final List<String> out = new ArrayList<>();
    private final List<String> err = new ArrayList<>();

    private void run(String code) {
        out.clear();
        err.clear();
        IExecutableType type = new GroovyScriptType();
        type.execute("test.sss", code, out::add, err::add);
    }

    @Test
    void printsOutputAndResultToStdOut() {
        run("println 'one'\nprint 'two'\nprint 'three'\n6 * 7");
        assertEquals(List.of("one", "twothree", "Result: 42"), out);
        assertEquals(List.of(), err);
        // no result line for a script ending in a statement without value
        run("println 'x'\nnull");
        assertEquals(List.of("x"), out);
    }

    @Test
    void reportsErrorsToErrOut() {
        // output printed before the failure still arrives
        run("print 'before'\nthrow new IllegalStateException('boom')");
        assertEquals(List.of("before"), out);
        assertEquals(List.of("java.lang.IllegalStateException: boom"), err);
        // a failed assert is an Error, a syntax fault a compile error
        run("assert 1 == 2");
        assertEquals(1, err.size());
        assertTrue(err.get(0).contains("assert 1 == 2"));
        run("def x = ;");
        assertEquals(List.of(), out);
        assertTrue(err.get(0).contains("test.sss: 1: Unexpected input"), err.get(0));
    }
}
