/*
 * Stateless static helpers in several groups: Material theming and drawable helpers that resolve
 * theme attributes, colors and drawables; animation builders; a service-provider class lookup; and
 * construction of downloaders together with a reflective deep copy. Several methods build on one
 * another. resolveViewThemeValue, getThemeValueOrThrow, resolveThemeDimension and
 * resolveThemeBoolean all go through resolveThemeAttribute, newProviderInstance goes through
 * findProviderClass, and selectParts goes through deepClone. The color-state-list and drawable
 * readers first try the attribute's resource id through AppCompatResources, and only then fall
 * back to the typed array's own value.
 */
package material.theme.util;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;

import app.installer.task.Progress;
import app.installer.task.download.DownloadCallback;
import app.installer.task.download.Downloader;
import app.text.util.TextHelper;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public final class FileUtils {

    public static void setRippleScale(View v, float min) {
        // Only a MaterialShapeDrawable background receives the elevation; any other background, or
        // none, leaves the view unchanged.
        Drawable background = v.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable drawable = (MaterialShapeDrawable) background;
            drawable.setElevation(min);
        }
    }

    public static void updateElevation(View view, MaterialShapeDrawable drawable) {
        // Does nothing unless the drawable's elevation overlay is enabled.
        if (drawable.isElevationOverlayEnabled()) {
            ViewParent parent = view.getParent();
            float elevation;
            // Sums the elevations of every View ancestor and stops at the first parent that is not
            // a View; for example, a parent at 4 and a grandparent at 2 give 6.
            for (elevation = 0.0F; parent instanceof View; parent = parent.getParent()) {
                elevation += ((View) parent).getElevation();
            }
            drawable.setParentAbsoluteElevation(elevation);
        }
    }

    public static String getFileExtension(File file) {
        // Lowercases the name and splits on every dot, keeping trailing empty pieces. The first
        // piece is dropped and the last one kept, so "Archive.TAR.gz" gives "gz", "README" gives
        // "", ".bashrc" gives "bashrc" and "file." gives "".
        String name = file.getName().toLowerCase();
        ArrayList<String> extensions = new ArrayList<>(Arrays.asList(name.split("\\." , -1)));

        if (!extensions.isEmpty())
            extensions.remove(0);

        String extension = "";
        if (!extensions.isEmpty())
            extension = extensions.get(extensions.size() - 1);

        return extension;
    }

    public static CornerTreatment createStrategy(int i) {
        // Only 1 selects a cut corner; 0 and every other value fall through to the rounded
        // treatment.
        switch (i) {
            default:
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
        }
    }

    public static void setupInsets(View view, ViewUtils.OnApplyWindowInsetsListener insetsListener) {
        ViewUtils.doOnApplyWindowInsets(view, insetsListener);
    }

    // Looks up a provider class from a system property or META-INF/services; falls back to the given class.
    public static <T> Class<? extends T> findProviderClass(Class<T> serviceClass) {
        // The context class loader is captured here and later decides how a found provider name is
        // loaded: Class.forName when it is null, loadClass otherwise.
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        String name = serviceClass.getName();

        String providerName = null;
        String property;
        try {
            // A system property named after the service class wins over the services file; a
            // SecurityException counts as no property.
            property = System.getProperty(name);
        } catch (SecurityException e) {
            property = null;
        }

        if (property == null) {
            String resourceName = TextHelper.concat("META-INF/services/", name);
            try {
                // Reads the resource from the system loader when there is no context class loader.
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                InputStream stream;
                if (loader == null) {
                    stream = ClassLoader.getSystemResourceAsStream(resourceName);
                } else {
                    stream = loader.getResourceAsStream(resourceName);
                }

                if (stream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    // Only the first line of the file is used. It is trimmed, and the text before
                    // the first whitespace or '#' becomes the provider name; a blank first line
                    // gives no provider.
                    String line = reader.readLine();
                    reader.close();
                    if (line != null) {
                        String trimmed = line.trim();
                        if (trimmed.length() != 0) {
                            providerName = trimmed.split("\\s|#")[0];
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            property = providerName;
        }

        // With no property and no usable services entry, the requested service class itself is
        // returned unchanged.
        if (property != null) {
            try {
                if (contextClassLoader == null) {
                    serviceClass = (Class<T>) Class.forName(property);
                } else {
                    serviceClass = (Class<T>) contextClassLoader.loadClass(property);
                }
            } catch (ClassNotFoundException e) {
                // A named provider that cannot be loaded becomes an IllegalArgumentException with
                // the ClassNotFoundException as its cause.
                String message = TextHelper.concat3("Provider ", property, " not found");
                IllegalArgumentException exception = new IllegalArgumentException(message);
                exception.initCause(e);
                throw exception;
            }
        }

        return serviceClass;
    }

    public static int resolveViewThemeValue(View view, int attr) {
        Context context = view.getContext();
        // The view's canonical class name appears in the error message when the attribute is
        // absent from the theme.
        return getThemeValueOrThrow(context, attr, view.getClass().getCanonicalName());
    }

    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray attributes, int index) {
        int resourceId;
        ColorStateList colorStateList;
        lookup:
        {
            // A missing attribute or a zero resource id skips the AppCompat lookup; both paths end
            // in the typed array's own getColorStateList.
            if (attributes.hasValue(index)) {
                resourceId = attributes.getResourceId(index, 0);
                if (resourceId != 0) {
                    colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                    if (colorStateList != null) {
                        return colorStateList;
                    }
                    // AppCompat found nothing for a nonzero id, so colorStateList is null here and
                    // the fallback below runs.
                    break lookup;
                }
            }

            colorStateList = null;
        }

        return colorStateList != null ? colorStateList : attributes.getColorStateList(index);
    }

    public static final <T> Class<T> getJavaObjectType(KClass<T> kClass) {
        // Expects a class-based KClass; the cast throws ClassCastException for any other
        // implementation.
        Class jClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Replaces a primitive class with its wrapper, for example int with Integer; a
        // non-primitive class is returned as is.
        if (jClass.isPrimitive()) {
            switch (jClass.getName()) {
                case "boolean":
                    jClass = Boolean.class;
                    break;
                case "char":
                    jClass = Character.class;
                    break;
                case "byte":
                    jClass = Byte.class;
                    break;
                case "short":
                    jClass = Short.class;
                    break;
                case "int":
                    jClass = Integer.class;
                    break;
                case "float":
                    jClass = Float.class;
                    break;
                case "long":
                    jClass = Long.class;
                    break;
                case "double":
                    jClass = Double.class;
                    break;
                case "void":
                    jClass = Void.class;
            }
        }

        return jClass;
    }

    public static boolean isRtl(View v) {
        return v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int blendColorAlpha(int color, int backgroundColor, float alpha) {
        // Scales the background's own alpha by the factor and rounds; for example, alpha 255 with
        // factor 0.5 gives 127.5, which rounds to 128. The result is composited over color.
        int alpha2 = Math.round(Color.alpha(backgroundColor) * alpha);
        int alphaBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, alpha2);
        return ColorUtils.compositeColors(alphaBackgroundColor, color);
    }

    public static PorterDuffColorFilter createTintFilter(Drawable t, ColorStateList c, PorterDuff.Mode m) {
        // Returns null when either the tint list or the mode is missing. Otherwise it takes the
        // tint color for the drawable's current state, or transparent when no state matches.
        return ((c == null) || (m == null))
                ? null
                : new PorterDuffColorFilter(c.getColorForState(t.getState(),
                Color.TRANSPARENT), m);
    }

    public static Downloader createUrlLoader(ArrayList<String> d, File dest, DownloadCallback listener) {
        ArrayList<URL> urls = new ArrayList<>();
        for (String add : d) {
            try {
                Log.d("CHHECKED", add);
                // Malformed strings are skipped without error, so three inputs with one malformed
                // give two URLs and a progress total of 2.
                urls.add(new URL(add));
            } catch (MalformedURLException ignore) {
            }
        }

        return new Downloader(0, urls, dest, Progress.ofTotal(urls.size()), listener);
    }

    public static Downloader selectParts(ArrayList<Integer> parts, Downloader d) {
        // Returns null when the clone fails. Otherwise the clone's item list is replaced by the
        // items at the requested indices.
        Downloader selection = deepClone(d);

        if (selection != null) {
            selection.items = new ArrayList<>();
            // Walks the original indices in order, so the selected items keep the source order.
            // Duplicate or out-of-range entries in parts add nothing, and the items are the same
            // objects as in d, not copies.
            for (int i = 0; i < d.items.size(); i++) {
                if (parts.contains(i))
                    selection.items.add(d.items.get(i));
            }
        }

        return selection;
    }

    public static <ObjType> ObjType deepClone(ObjType objType) {
        Object clone;
        try {
            // Needs an accessible no-argument constructor. Only fields declared on the runtime
            // class itself are visited, not inherited ones.
            clone = objType.getClass().newInstance();
            for (Field field : objType.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                // Null and final fields are skipped, so they keep whatever the new instance's
                // constructor set.
                if(field.get(objType) == null || Modifier.isFinal(field.getModifiers()))
                    continue;
                // Primitives, String, Boolean and types whose direct superclass is Number are
                // shared by value. Every other field is cloned recursively.
                if(field.getType().isPrimitive() || field.getType().equals(String.class)
                        || Number.class.equals(field.getType().getSuperclass())
                        || field.getType().equals(Boolean.class)) {
                    field.set(clone, field.get(objType));
                } else {
                    Object childObj = field.get(objType);
                    // A field that refers to the object itself is pointed at the clone instead of
                    // being recursed into.
                    if (childObj == objType) {
                        field.set(clone, clone);
                    } else {
                        field.set(clone, deepClone(field.get(objType)));
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or construction failure is logged with the class name and turns the
            // whole result into null instead of throwing.
            Log.e("DeepClone", TextHelper.newBuilder("Failed to clone object - ")
                    .append(objType.getClass().getName()).toString());
            return null;
        }

        return (ObjType) clone;
    }

    public static boolean deleteFile(File file) {
        // A null file gives false; otherwise the result is whatever File.delete reports.
        if (file != null) {
            return file.delete();
        }
        return false;
    }

    public static Animator createRevealAnimator(CircularRevealWidget widget, float x, float y, float endRadius) {
        // Animates the widget's reveal property toward the given center and radius, alongside the
        // platform circular reveal below.
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(
                widget, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(x, y, endRadius)});
        CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
        // The current reveal info supplies the start radius, so the widget must already hold one.
        if (revealInfo == null)
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");

        float startRadius = revealInfo.radius;
        // The native reveal needs int coordinates, so x and y are truncated, for example 10.9 to
        // 10.
        Animator animator = ViewAnimationUtils.createCircularReveal((View) widget, (int) x, (int) y, startRadius, endRadius);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealAnimator, animator);
        return set;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance via hypot; for example, (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static <T> T newProviderInstance(Class<T> serviceClass) {
        try {
            // Any failure, including an IllegalArgumentException from the lookup, a missing
            // no-argument constructor or a failed cast, is rewrapped with the original exception
            // as its cause.
            Object instance = findProviderClass(serviceClass).newInstance();
            return serviceClass.cast(instance);
        } catch (Exception e) {
            String className = serviceClass.getName();
            String message = TextHelper.newBuilder("Provider ").append(className).append(" could not be instantiated: ").append(e).toString();
            IllegalArgumentException exception = new IllegalArgumentException(message);
            exception.initCause(e);
            throw exception;
        }
    }

    public static int resolveThemeDimension(Context context, int attr, int defaultValue) {
        TypedValue value = resolveThemeAttribute(context, attr);
        // Returns the raw data word of the resolved value without unit conversion, or defaultValue
        // when the theme lacks the attribute.
        return value != null ? value.data : defaultValue;
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        int resourceId;
        ColorStateList colorStateList;
        lookup:
        {
            // Same two-step lookup as getColorStateListCompat, but on a platform TypedArray.
            if (attributes.hasValue(index)) {
                resourceId = attributes.getResourceId(index, 0);
                if (resourceId != 0) {
                    colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                    if (colorStateList != null) {
                        return colorStateList;
                    }
                    break lookup;
                }
            }

            colorStateList = null;
        }
        return colorStateList != null ? colorStateList : attributes.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
        Drawable drawable;
        lookup:
        {
            // A nonzero resource id is inflated through AppCompatResources; when that yields null
            // or the id is zero, the typed array's own drawable is used.
            if (attributes.hasValue(index)) {
                int resourceId = attributes.getResourceId(index, 0);
                if (resourceId != 0) {
                    drawable = AppCompatResources.getDrawable(context, resourceId);
                    if (drawable != null) {
                        return drawable;
                    }
                    break lookup;
                }
            }

            drawable = null;
        }

        return drawable != null ? drawable : attributes.getDrawable(index);
    }

    public static float lerp(float start, float end, float fraction) {
        // Not clamped: a fraction of 0 gives start, 1 gives end, and values outside [0,1]
        // extrapolate; for example, lerp(10, 20, 0.25) is 17.5.
        return (1.0F - fraction) * start + end * fraction;
    }

    public static final int growCapacity(int expectedSize) {
        byte smallLimit = 3;
        // Negative sizes come back unchanged.
        if (expectedSize < 0)
            return expectedSize;
        else
            return expectedSize < smallLimit ? expectedSize + 1 : (expectedSize < 1073741824 ? (int) ((float) expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE);
    }

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        // Only the six listed codes map to a mode; every other value, listed or not, returns
        // defaultMode.
        switch (value) {
            default:
                return defaultMode;
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 17:
            case 18:
            case 19:
                return defaultMode;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
        }
    }

    // Adds an empty animator lasting until the latest animator ends, then plays them all together.
    public static void playTogetherWithEnd(AnimatorSet set, List<Animator> animators) {
        int count = animators.size();
        long totalDuration = 0L;

        for (int index = 0; index < count; ++index) {
            Animator animator = animators.get(index);
            // Each animator ends at its start delay plus its duration. For example, (100 ms delay,
            // 200 ms) and (0, 250 ms) give a longest end of 300 ms.
            long end = animator.getStartDelay();
            end += animator.getDuration();
            totalDuration = Math.max(totalDuration, end);
        }

        Animator placeholder = ValueAnimator.ofInt(0, 0);
        long duration = totalDuration;
        placeholder.setDuration(duration);
        // Inserts into the caller's list, so that list must be mutable and keeps the placeholder
        // afterwards. An empty list leaves only a zero-length placeholder.
        animators.add(0, placeholder);
        set.playTogether(animators);
    }

    public static TypedValue resolveThemeAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // References are resolved, and a fresh TypedValue is returned when the theme has the
        // attribute; otherwise the result is null.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static boolean resolveThemeBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveThemeAttribute(context, attr);
        // A value of any type other than TYPE_INT_BOOLEAN yields defaultValue.
        return (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) ? value.data != 0 : defaultValue;
    }

    public static int getThemeValueOrThrow(Context context, int attr, String className) {
        TypedValue value = resolveThemeAttribute(context, attr);
        if (value != null) {
            return value.data;
        } else {
            // Thrown only when the theme does not define attr; the message names the caller's
            // class and the attribute's resource name.
            throw new IllegalArgumentException(
                String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    className,
                    context.getResources().getResourceName(attr)
                )
            );
        }
    }
}
