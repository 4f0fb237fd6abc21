/*
 * Picks the menu background for a view from one app-wide flag, read through
 * MyApp.getInstance().appPreferences on every call: isEncuestasMode() selects the "encuestas"
 * drawables, otherwise the "azul" ones. Each setter first maps the flag to one of two color
 * resource ids and then maps that id to a selector drawable. It applies the drawable with
 * setBackgroundDrawable below API 16 and with setBackground from API 16 up. The two getters return
 * the same choice as a color resource id or as an HTML color string. The flag is read again on
 * every call, so a change of mode only affects views styled after the change.
 */
package com.fenmelor.pic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;

public class MenuBackgroundHelper {
    /**
     * Gives a button the plain menu selector for the current mode. A null button returns at once
     * and nothing is changed.
     */
    @SuppressLint({"NewApi"})
    public static void setMenuButtonBackground(Context context, Button button) {
        if (button == null) {
            return;
        }
        // Any exception from reading the preference or loading the drawable is printed and
        // swallowed, so the view keeps the background it already had.
        try {
            // The mode is turned into a color resource id only to drive the branches below. Since
            // it can hold just one of the two ids, exactly one branch assigns a drawable.
            int colorPrincipal = MyApp.getInstance().appPreferences.isEncuestasMode() ? R.color.backcolorBotoneraPrincipalEncuestas : R.color.backcolorBotoneraPrincipal;
            // View.setBackground only exists from API 16, so older devices get the same drawable
            // through setBackgroundDrawable; the NewApi lint warning is suppressed for this split.
            if (Build.VERSION.SDK_INT < 16) {
                if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                    button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
                } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                    button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
                }
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                button.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                button.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same mode choice as for buttons, but z picks the rounded selector when true and
     * the plain menu selector when false, which gives four possible drawables.
     */
    @SuppressLint({"NewApi"})
    public static void setMenuImageBackground(Context context, ImageView imageView, boolean z) {
        if (imageView == null) {
            return;
        }
        try {
            int colorPrincipal = MyApp.getInstance().appPreferences.isEncuestasMode() ? R.color.backcolorBotoneraPrincipalEncuestas : R.color.backcolorBotoneraPrincipal;
            if (Build.VERSION.SDK_INT < 16) {
                if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                    if (z) {
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_btn_blue_principal_radius));
                    } else {
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
                    }
                } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                    if (z) {
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_btn_blue_principal_encuestas_radius));
                    } else {
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
                    }
                }
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                if (z) {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_blue_principal_radius));
                } else {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
                }
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                if (z) {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_blue_principal_encuestas_radius));
                } else {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This setter has no null check: a null layout throws inside the try, where the exception is
     * printed and ignored.
     */
    @SuppressLint({"NewApi"})
    public static void setMenuLinearBackground(Context context, LinearLayout linearLayout) {
        try {
            int colorPrincipal = MyApp.getInstance().appPreferences.isEncuestasMode() ? R.color.backcolorBotoneraPrincipalEncuestas : R.color.backcolorBotoneraPrincipal;
            if (Build.VERSION.SDK_INT < 16) {
                if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                    linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
                } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                    linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
                }
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                linearLayout.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                linearLayout.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the plain menu selector for the current mode to a RelativeLayout, returning early on
     * null.
     */
    @SuppressLint({"NewApi"})
    public static void setMenuRelativeBackground(Context context, RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        try {
            int colorPrincipal = MyApp.getInstance().appPreferences.isEncuestasMode() ? R.color.backcolorBotoneraPrincipalEncuestas : R.color.backcolorBotoneraPrincipal;
            if (Build.VERSION.SDK_INT < 16) {
                if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                    relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
                } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                    relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
                }
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipal) {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_azul));
            } else if (colorPrincipal == R.color.backcolorBotoneraPrincipalEncuestas) {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.item_selector_menu_encuestas));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a resource id, not a resolved color, so callers must resolve it themselves. The
     * context argument is not read, and unlike the setters nothing here is caught.
     */
    public static int getMenuColorRes(Context context) {
        return MyApp.getInstance().appPreferences.isEncuestasMode().booleanValue() ? R.color.backcolorBotoneraPrincipalEncuestas : R.color.backcolorBotoneraPrincipal;
    }

    /**
     * Reads both strings from resources. The default one is always loaded first and is returned
     * unless the mode is on, in which case the encuestas string is returned.
     */
    public static String getMenuColorHtml(Context context) {
        String string = context.getResources().getString(R.string.html_color_principal);
        return MyApp.getInstance().appPreferences.isEncuestasMode().booleanValue() ? context.getResources().getString(R.string.html_color_principal_encuestas) : string;
    }
}
