/*
 * Gives each plugin the application context and a handler on the main thread. PluginManager calls
 * initialize once. It stores the application context and then runs the subclass's onInitialize.
 * post and makeToast move work onto the main thread, and invoke reaches any public method by its
 * name and parameter types.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.plugin.interfaces.BasePlugin;

import java.lang.reflect.Method;

/**
 * Base of every SDK plugin. PluginManager creates a plugin and calls initialize once; UI work is
 * posted to the main thread through handler.
 */
public abstract class Plugin implements BasePlugin {

    protected Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    public final void initialize(Context context) {
        // Stored before onInitialize runs, so the subclass can already use getApplicationContext
        // there.
        this.context = context.getApplicationContext();
        onInitialize(this.context);
    }

    protected abstract void onInitialize(Context context);

    public Context getApplicationContext() {
        return context;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    public final void post(Runnable task) {
        handler.post(task);
    }

    public void makeToast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls a public method of this plugin by name, for callers that only know the plugin by its
     * configured name.
     */
    public Object invoke(String methodName, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds only public methods, inherited ones included, and the types must
            // match the declared ones exactly: int.class for an int parameter, not Integer.class.
            // Any failure comes back as a RuntimeException with its cause kept, and that includes
            // an exception thrown by the method itself.
            Method method = getClass().getMethod(methodName, types);
            return method.invoke(this, args);
        } catch (Exception e) {
            throw new RuntimeException("invoke " + methodName + " failed", e);
        }
    }
}
