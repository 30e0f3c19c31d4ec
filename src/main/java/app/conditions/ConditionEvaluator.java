/*
 * Fills brace tokens and tests conditions, keeping no state of its own. The text form of evaluate
 * runs the TOKEN regex over the input and asks tokenValue for each match; tokenValue reads
 * ResourceCache, AppUtils, ProjectRecord or ModuleStatus. The condition form first cuts off any
 * redirect target, then calls test, which fills each side through side and so through the text
 * form of evaluate. The outcome is reported to the DimensionListener, if one is given. Every call
 * reads token values afresh.
 */
package app.conditions;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleStatus;
import app.pages.DimensionListener;

/**
 * Fills tokens into URLs and text, and tests conditions (module string 220, "#if" lines of page
 * markup, the 953 redirect step).
 * <p>
 * Tokens, written in braces:
 * {projectId}, {buildId}, {deviceId} and {profileId} are the values sent with every request;
 * {profile.KEY} is a field of the signed-in profile ("" when absent);
 * {string.T.M.S} is resource string S of template T, module M;
 * {viewed.T.M} is "1" when module M of template T is marked viewed, else "0".
 * Other braces are left as written.
 * <p>
 * A condition is "LEFT == RIGHT" or "LEFT != RIGHT", compared as trimmed text after the tokens of
 * each side are filled, or a single value, which holds unless it is empty, "0" or "false". An empty
 * condition gives EMPTY. Examples: "{profile.type} == speaker", "{viewed.22.5} != 1",
 * "{string.1.1.15}".
 * <p>
 * A redirect adds the target after a tilde: "{profile.type} == speaker ~ 22,5". When the condition
 * passes, the listener gets onResize(22, 5); when it fails, or the target is missing or not two
 * numbers, onReset().
 */
public class ConditionEvaluator {
    /**
     * Group 1 is the name, letters only. Group 2 is everything after the first dot, which may
     * contain more dots but no braces; "{string.1.1.15}" gives name "string" and argument
     * "1.1.15". A name containing a digit does not match and stays in the text as written.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{([A-Za-z]+)(?:\\.([^{}]*))?\\}");

    public static String evaluate(Context context, String text) {
        // Text with no brace at all, null included, is returned unchanged without running the
        // regex.
        if (text == null || text.indexOf('{') < 0) {
            return text;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = tokenValue(context, matcher.group(1), matcher.group(2));
            // An unknown token (null value) puts the whole match back, braces included.
            // quoteReplacement stops a "$" or backslash inside a value from being read as a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static ConditionResult evaluate(Context context, String condition, DimensionListener listener) {
        String test = condition == null ? "" : condition;
        String target = null;
        // lastIndexOf makes only the text after the final tilde the target. Without a listener
        // nothing is split off, so a tilde stays part of the compared text.
        int tilde = test.lastIndexOf('~');
        if (listener != null && tilde >= 0) {
            target = test.substring(tilde + 1);
            test = test.substring(0, tilde);
        }
        ConditionResult result = test(context, test.trim());
        if (listener != null) {
            int[] ids = parseTarget(target);
            // EMPTY counts as passing here. An empty condition with a valid target, such as "~
            // 22,5", still calls onResize(22, 5).
            if (result != ConditionResult.NOTEQUALIF && ids != null) {
                listener.onResize(ids[0], ids[1]);
            } else {
                listener.onReset();
            }
        }
        return result;
    }

    private static ConditionResult test(Context context, String condition) {
        if (condition.isEmpty()) {
            return ConditionResult.EMPTY;
        }
        boolean holds;
        int equal = condition.indexOf("==");
        int notEqual = condition.indexOf("!=");
        // When both operators appear, the earlier one decides. In "a != b == c", "!=" sits at
        // index 2 and "==" at index 7, so the right side compared is "b == c".
        if (equal >= 0 && (notEqual < 0 || equal < notEqual)) {
            holds = side(context, condition.substring(0, equal)).equals(side(context, condition.substring(equal + 2)));
        } else if (notEqual >= 0) {
            holds = !side(context, condition.substring(0, notEqual)).equals(side(context, condition.substring(notEqual + 2)));
        } else {
            String value = side(context, condition);
            // After filling, a lone value fails only when it is blank, "0" or any case of "false",
            // such as "FALSE". Values like "no" or "00" hold.
            holds = !(value.isEmpty() || value.equals("0") || value.equalsIgnoreCase("false"));
        }
        return holds ? ConditionResult.EQUALIF : ConditionResult.NOTEQUALIF;
    }

    private static String side(Context context, String text) {
        // The side is trimmed before tokens are filled and again after, so a value with padding
        // around it still compares equal.
        return evaluate(context, text.trim()).trim();
    }

    private static int[] parseTarget(String target) {
        if (target == null) {
            return null;
        }
        // String.split drops trailing empty parts, so "22," yields one part and is rejected.
        // "22,5,1" yields three parts and is rejected too.
        String[] parts = target.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            // An empty or non-numeric part gives null, which leads evaluate to call onReset.
            return new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The value of one token, or null for a name it does not know.
     */
    private static String tokenValue(Context context, String name, String argument) {
        ResourceCache cache = ResourceCache.getInstance(context);
        // Without an argument only the four request values are known. "{profile}" with no dot
        // returns null and is left in the text.
        if (argument == null) {
            switch (name) {
                case "projectId":
                    return cache.projectId;
                case "buildId":
                    return cache.buildId;
                case "deviceId":
                    return AppUtils.getDeviceId(context);
                case "profileId":
                    // The profile id is the delegate id that ProjectRecord holds for the cache's
                    // current projectId.
                    return ProjectRecord.getDelegateIdForProject(context, cache.projectId);
                default:
                    return null;
            }
        }
        switch (name) {
            case "profile":
                return cache.getProfileString(argument);
            case "string": {
                // The argument must be exactly three dot-separated integers: template, module,
                // string. "1.1" or "1.x.15" gives null, and the token stays as written.
                int[] ids = parseIds(argument, 3);
                return ids == null ? null : cache.getResourceString(ids[0], ids[1], ids[2]);
            }
            case "viewed": {
                int[] ids = parseIds(argument, 2);
                if (ids == null) {
                    return null;
                }
                // The argument order is template then module, but ModuleItem takes the module id
                // first. So "{viewed.22.5}" builds ModuleItem(5, 22).
                ModuleStatus status = new ModuleStatus();
                // A module with no saved status counts as not viewed.
                return status.load(context, new ModuleItem(ids[1], ids[0])) && status.viewed ? "1" : "0";
            }
            default:
                return null;
        }
    }

    private static int[] parseIds(String argument, int count) {
        // The argument is split on a literal dot and each part is trimmed before parsing, so "22.
        // 5" is accepted.
        String[] parts = argument.split("\\.");
        if (parts.length != count) {
            return null;
        }
        int[] ids = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                ids[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ids;
    }
}
