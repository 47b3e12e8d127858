/*
 * Creates views during inflation by loading any dotted tag name as a class through a fixed class
 * loader and calling its (Context, AttributeSet) constructor. If the name has no dot, or if
 * loading or construction fails, it asks the delegate factory instead. With no delegate it returns
 * null, which leaves the inflater to build the view in its usual way.
 */
package com.calvofen.call.screen.ringtones.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectiveInflaterFactory implements LayoutInflater.Factory {
    private LayoutInflater.Factory delegate;
    private ClassLoader classLoader;

    public ReflectiveInflaterFactory(LayoutInflater.Factory delegate, ClassLoader classLoader) {
        // A class loader is required, but the delegate may be null.
        if (null == classLoader) {
            throw new IllegalArgumentException("classLoader is null");
        }
        this.delegate = delegate;
        this.classLoader = classLoader;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // Fully qualified view names are loaded through the given class loader
            if (name != null && name.contains(".")) {
                // For example, "android.widget.TextView" is loaded through the reflective path,
                // while a bare "TextView" skips it; the true argument initializes the class when
                // it is loaded.
                Constructor con = Class.forName(name, true, classLoader).getConstructor(Context.class, AttributeSet.class);
                view = (View) con.newInstance(context, attrs);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (view != null) {
            return view;
        }
        if (delegate != null) {
            return delegate.onCreateView(name, context, attrs);
        }
        return null;
    }
}
