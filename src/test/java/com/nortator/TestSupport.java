package com.nortator;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Starts the game as a user would and reads what the script side receives. */
public final class TestSupport {
    public static final int SERVER_PORT = 18080;

    private TestSupport() {
    }

    /** Starts AppActivity with the intent and agrees to the privacy consent. */
    public static ActivityController<AppActivity> startGame(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        return controller;
    }

    public static AppActivity startGame() {
        return startGame(null).get();
    }

    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer(SERVER_PORT);
        server.start();
        return server;
    }

    /** A server on the game server's port that answers every request with the body. */
    public static HttpServer fixedServer(String body) throws Exception {
        return fixedServer(() -> body);
    }

    public static HttpServer fixedServer(Supplier<String> answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", SERVER_PORT), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A Vivo login through the game-server stand-in, however soon after the last one. */
    public static void login() throws Exception {
        LoginTest.passTime(21000);
        int calls = scripts().size();
        NortatorSdkUtil.login();
        waitFor(() -> scripts().size() > calls);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
            idle();
        }
    }

    /** The scripts the engine stand-in was given, in order. */
    public static List<String> scripts() {
        idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    /** Types the text into the latest dialog's field with that tag. */
    public static void fill(String tag, String text) {
        ((EditText) latestDialog().getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    /** Clicks the latest dialog's positive button. */
    public static void submit() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
