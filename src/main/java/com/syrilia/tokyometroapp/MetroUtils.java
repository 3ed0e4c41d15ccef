/*
 * Formatting and resource lookups for the screens. It turns API timestamps into short display
 * strings and maps railway names to line-mark drawables. The formatters and the mark map belong to
 * each instance, and the map is filled on the first lookup.
 */
package com.syrilia.tokyometroapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MetroUtils {

  private final Context context;

  /**
   * Matches timestamps written as date, a literal 'T', time, and a zone offset.
   */
  private SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
  private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");

  private Map<String, Integer> railwayMarkDict = new HashMap<String, Integer>();

  public MetroUtils(final Context context) {
    this.context = context;
  }

  /**
   * Time (HH:mm:ss) for the current day, full date otherwise
   */
  public String jsonDateToSimplifiedDate(String json) {
    String s = "";
    Calendar c;
    try {
      c = Calendar.getInstance();
      c.setTime(jsonDateFormat.parse(json));
    } catch (ParseException e) {
      return s;
    }
    Calendar today = Calendar.getInstance();
    if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
        && today.get(Calendar.MONTH) == c.get(Calendar.MONTH)
        && today.get(Calendar.DATE) == c.get(Calendar.DATE)) {
      s = simpleTimeFormat.format(c.getTime());
    } else {
      s = simpleDateFormat.format(c.getTime());
    }
    return s;
  }

  /**
   * Get display density of current device
   *
   * @return Density in float point
   */
  public float getDensity() {
    return context.getResources().getDisplayMetrics().density;
  }

  /**
   * Returns drawable of specified railway
   *
   * @param railway
   * @return Drawable, or null if not found
   */
  public Drawable getRailwayMarkDrawable(String railway) {
    int resId = this.getRailwayMarkResId(railway);
    // The -1 sentinel yields null without any resource lookup.
    return resId == -1 ? null : context.getResources().getDrawable(resId);
  }

  /**
   * Return resource id of specified railway
   *
   * @param railway (Tokyo Metro compatible).
   * @return resource id, or -1 if not found.
   */
  public int getRailwayMarkResId(String railway) {

    if (railwayMarkDict.isEmpty()) {
      railwayMarkDict.put("chiyoda", R.drawable.chiyoda);
      railwayMarkDict.put("fukutoshin", R.drawable.fukutoshin);
      railwayMarkDict.put("ginza", R.drawable.ginza);
      railwayMarkDict.put("hibiya", R.drawable.hibiya);
      railwayMarkDict.put("marunouchi", R.drawable.marunouchi);
      railwayMarkDict.put("namboku", R.drawable.namboku);
      railwayMarkDict.put("tozai", R.drawable.tozai);
      railwayMarkDict.put("yurakucho", R.drawable.yurakucho);
      railwayMarkDict.put("hanzomon", R.drawable.hanzomon);
    }

    // Both sides are lowercased, so "Ginza" matches "ginza". Names with no entry, such as
    // "Yamanote" or "MarunouchiBranch", return -1.
    for (String key : railwayMarkDict.keySet()) {
      if (key.toLowerCase().equals(railway.toLowerCase())) {
        return railwayMarkDict.get(key);
      }
    }

    return -1;
  }
}
