/*
 * Tutorial actions are typed instructions with a string-keyed property map, run by the static
 * doAction against an activity and the tutorial dialog. doAction switches on the type and hands
 * off to a helper that reads its inputs from the properties: a view path for clicks and focus, a
 * method name for a no-argument activity method called by reflection, an event type for a tutorial
 * event sent back through TutorialManager, or a class name whose new instance is posted on the
 * application event bus. Failures surface as TutorialActionException with a reason and a retry
 * flag, and only a view path that finds no view is marked retryable.
 */
package com.path.util.tutorial;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.path.MyApplication;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.ThreadUtil;
import com.path.util.ViewUtils;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.views.tutorial.TutorialDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import static com.path.util.tutorial.TutorialAction.TutorialActionException.Reason.*;

public class TutorialAction {
    /**
     * Inputs for the helpers, read by key: "view_path", "method_name", "type" or "class_name",
     * depending on the type.
     */
    Map<String, Object> properties;
    Type type;

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static void doAction(final Activity activity, final TutorialDialog dialog, final TutorialAction action) throws TutorialActionException {
        // A Void action does nothing, and HideTutorial only dismisses the dialog passed in.
        switch (action.type) {
            case ActivityMethod:
                callActivityMethod(activity, action);
                break;
            case Click:
                doClick(activity, action);
                break;
            case Focus:
                doFocus(activity, action);
                break;
            case TutorialEvent:
                dispatchTutorialEvent(action);
                break;
            case GlobalEvent:
                dispatchGlobalEvent(action);
                break;
            case HideTutorial:
                SafeDialog.dismiss(dialog);
                break;
            case Void:
                break;
            default:
                throw new TutorialActionException(UNKNOWN_ACTION_TYPE, false);
        }
    }

    private static void dispatchGlobalEvent(TutorialAction action) throws TutorialActionException {
        if (action.properties == null)
            throw new TutorialActionException(MALFORMED_ACTION, false);

        String className = String.valueOf(action.properties.get("class_name"));
        if (StringUtils.isBlank(className))
            throw new TutorialActionException(MALFORMED_ACTION, false);

        try {
            // Any failure while loading the class or creating the instance is reported as
            // MISSING_METHOD, whatever its cause.
            Class clazz = MyApplication.getInstance().getClassLoader().loadClass(className);
            // The instance is made through its no-argument constructor, so the named class must
            // have one.
            MyApplication.getInstance().getEventBus().post(clazz.newInstance());
        } catch (Exception e) {
            throw new TutorialActionException(MISSING_METHOD, false);
        }
    }

    private static void doFocus(final Activity activity, final TutorialAction action) throws TutorialActionException {
        final View view = getView(activity, action, "view_path");
        view.requestFocus();

        // Only text fields also get the soft keyboard, shown 200 ms later by a posted runnable.
        if (view instanceof EditText) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Errors here are swallowed, so a failing keyboard request cannot escape
                        // the posted runnable.
                        imm.showSoftInput(view, 0, null);
                    } catch (Throwable e) {
                    }
                }
            }, 200);
        }
    }

    private static void dispatchTutorialEvent(TutorialAction action) throws TutorialActionException {
        if (action.properties == null)
            throw new TutorialActionException(MALFORMED_ACTION, false);

        String typeStr = String.valueOf(action.properties.get("type"));
        if (StringUtils.isBlank(typeStr))
            throw new TutorialActionException(MALFORMED_ACTION, false);

        TutorialEvent.Type type = null;
        try {
            // valueOf throws for a name that matches no constant, and that case is reported as
            // MALFORMED_ACTION.
            type = TutorialEvent.Type.valueOf(typeStr);
            if (type == null)
                throw new Exception("invalid type");
        } catch (Exception e) {
            throw new TutorialActionException(MALFORMED_ACTION, false);
        }

        TutorialEvent e = new TutorialEvent(type);
        // The whole property map, including "type", goes with the event, so a listener can read
        // more keys from it.
        e.setProperties(action.getProperties());
        // The event reaches TutorialManager.onEvent after a 250 ms delay, not during this call.
        TutorialManager.getInstance().dispatchAsync(e);
    }

    private static String getProperty(TutorialAction action, String key) throws TutorialActionException {
        if (action.properties == null)
            throw new TutorialActionException(MALFORMED_ACTION, false);

        // String.valueOf turns a missing key into the text "null", so the blank check only rejects
        // values that are present but empty or whitespace.
        String val = String.valueOf(action.properties.get(key));
        if (StringUtils.isBlank(val))
            throw new TutorialActionException(MALFORMED_ACTION, false);
        return val;
    }

    private static View getView(Activity activity, TutorialAction action, String key) throws TutorialActionException {
        View target = ViewUtils.findViewByPath(activity, getProperty(action, key));
        // This is the only failure raised as retryable, since the view may simply not exist yet.
        if (target == null)
            throw new TutorialActionException(MISSING_VIEW, true);
        return target;
    }

    private static void callActivityMethod(Activity activity, TutorialAction action) throws TutorialActionException {
        String targetMethod = getProperty(action, "method_name");

        try {
            // getDeclaredMethod finds only parameterless methods declared on the activity's own
            // runtime class, not inherited ones.
            Method m = activity.getClass().getDeclaredMethod(targetMethod);
            m.invoke(activity);
        } catch (NoSuchMethodException e) {
            throw new TutorialActionException(MISSING_METHOD, false);
        } catch (IllegalAccessException e) {
            throw new TutorialActionException(METHOD_ACCESS_ERROR, false);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the called method is reported with the same reason as a
            // denied access.
            throw new TutorialActionException(METHOD_ACCESS_ERROR, false);
        }
    }

    private static void doClick(Activity activity, TutorialAction action) throws TutorialActionException {
        getView(activity, action, "view_path").performClick();
    }

    /**
     * Each constant has its own branch in doAction.
     */
    public enum Type {
        Click,
        HideTutorial,
        Void,
        TutorialEvent,
        Focus,
        ActivityMethod,
        GlobalEvent
    }

    ;

    public static class TutorialActionException extends Exception {
        /**
         * Why the action failed; with retry it forms the message, for example "MISSING_VIEW :
         * true".
         */
        TutorialActionException.Reason reason;
        boolean retry = false;

        public TutorialActionException(Reason reason, boolean retry) {
            this.reason = reason;
            this.retry = retry;
        }

        @Override
        public String getMessage() {
            return toString();
        }

        @Override
        public String toString() {
            return reason + " : " + retry;
        }

        /**
         * True only when the caller may try the same action again later.
         */
        public boolean canRetry() {
            return retry;
        }

        public Reason getReason() {
            return reason;
        }

        public enum Reason {
            MISSING_VIEW,
            MALFORMED_ACTION,
            UNKNOWN_ACTION_TYPE,
            MISSING_METHOD,
            METHOD_ACCESS_ERROR
        }
    }
}
