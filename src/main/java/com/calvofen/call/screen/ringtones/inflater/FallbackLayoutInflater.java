/*
 * Wraps a layout inflater so inflation first goes through a clone bound to a new context, whose
 * factory builds fully qualified view classes from that context's class loader. If that attempt
 * throws, the same call is repeated on the original inflater. wrap creates the clone, installs a
 * ReflectiveInflaterFactory that delegates to any factory the clone already had, and builds the
 * wrapper; each of the three inflate overloads tries the clone and then the original.
 */
package com.calvofen.call.screen.ringtones.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public class FallbackLayoutInflater extends LayoutInflater {

    private LayoutInflater originalInflater;
    private LayoutInflater clonedInflater;

    public FallbackLayoutInflater(LayoutInflater original, LayoutInflater cloned, Context newContext) {
        // The superclass state is copied from the clone, so anything not overridden here behaves
        // like the cloned inflater.
        super(cloned, newContext);
        this.originalInflater = original;
        this.clonedInflater = cloned;
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        View view = null;
        try {
            view = clonedInflater.inflate(resource, root);
        } catch (Exception e) {
            e.printStackTrace();
            view = originalInflater.inflate(resource, root);
        }
        return view;
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root) {
        View view = null;
        try {
            view = clonedInflater.inflate(parser, root);
        } catch (Exception e) {
            e.printStackTrace();
            view = originalInflater.inflate(parser, root);
        }
        return view;
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        View view = null;
        try {
            view = clonedInflater.inflate(resource, root, attachToRoot);
        } catch (Exception e) {
            e.printStackTrace();
            view = originalInflater.inflate(resource, root, attachToRoot);
        }
        return view;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Returns a plain clone of the inner inflater, not another fallback wrapper.
        return clonedInflater.cloneInContext(newContext);
    }

    public static FallbackLayoutInflater wrap(LayoutInflater original, Context newContext) {
        LayoutInflater clonedInflater = original.cloneInContext(newContext);
        // The clone's existing factory, copied from original if it had one, becomes the delegate
        // of the new reflective factory.
        clonedInflater.setFactory(new ReflectiveInflaterFactory(clonedInflater.getFactory(), newContext.getClassLoader()));
        return new FallbackLayoutInflater(original, clonedInflater, newContext);
    }
}
