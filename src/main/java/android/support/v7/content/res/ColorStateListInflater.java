/*
 * Builds a ColorStateList from a selector XML resource: createFromXml advances the parser to the
 * root element, insists that it is a selector, and hands the parser to inflate, which reads each
 * direct item child. For each item, the color and an optional alpha multiplier are read through
 * the theme when one is given, and every other attribute becomes the state spec that selects that
 * color. Colors and specs are kept in parallel arrays at the same index and trimmed to the item
 * count before the list is built. The two instance fields only hold the list and configuration
 * given to the constructor.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import com.calvotra.backbutton.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ColorStateListInflater {
   final Configuration configuration;
   final ColorStateList value;

   ColorStateListInflater(ColorStateList colorStateList, Configuration configuration){
      this.value = colorStateList;
      this.configuration = configuration;
   }

   public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser,Resources.Theme theme) throws IOException, XmlPullParserException {
      AttributeSet as = Xml.asAttributeSet(xmlPullParser);

      int type;
      // skip ahead to the first start tag or the end of the document
      while((type = xmlPullParser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
         ;
      }

      // Reaching END_DOCUMENT without any start tag means the input held no element at all.
      if(type != XmlPullParser.START_TAG) {
         throw new XmlPullParserException("No start tag found");
      } else {
         String name = xmlPullParser.getName();
         if(!name.equals("selector")) {
            throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
         } else {
            return inflate(resources, xmlPullParser, as, theme);
         }
      }
   }

   private static ColorStateList inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
      // Items must sit exactly one level below the selector; deeper start tags fail the depth
      // check below and are skipped.
      int innerDepth = xmlPullParser.getDepth() + 1;
      // Starts with room for 20 entries; colors and specs grow together, so index n of both
      // describes the same item.
      int[][] specs = new int[20][];
      int[] colors = new int[specs.length];

      // Despite its name, this counts the items read so far and is the insertion index for the
      // next one.
      int defaultColor = 0;

      while(true) {
         int type;
         int currentDepth;
         // The scan ends at the end of the document or at the first end tag shallower than the
         // items, which is the selector's own closing tag.
         while((type = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT && ((currentDepth = xmlPullParser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if(type == XmlPullParser.START_TAG && currentDepth <= innerDepth && xmlPullParser.getName().equals("item")) {
               float v = 1.0F;

               TypedArray a;
               a = theme == null?resources.obtainAttributes(attributeSet, R.styleable.ColorStateListItem):theme.obtainStyledAttributes(attributeSet, R.styleable.ColorStateListItem, 0, 0);
               // An item without a color falls back to magenta.
               int color = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
               // The platform alpha attribute wins over the app alpha attribute when both are set;
               // with neither, the multiplier stays 1.
               if(a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                  v = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
               } else if(a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                  v = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
               }

               a.recycle();
               int j = 0;
               int[] stateSpec = new int[attributeSet.getAttributeCount()];

               // every attribute except color and alpha is a state; false states are stored negated
               for(int i = 0; i < stateSpec.length; ++i) {
                  int attrResId = attributeSet.getAttributeNameResource(i);
                  if(attrResId != android.R.attr.color && attrResId != android.R.attr.alpha && attrResId != R.attr.alpha) {
                     // For example, state_pressed="true" is stored as +state_pressed and
                     // state_enabled="false" as -state_enabled; an item with no states yields an
                     // empty spec, which matches every state.
                     stateSpec[j++] = attributeSet.getAttributeBooleanValue(i, false)?attrResId:-attrResId;
                  }
               }

               stateSpec = StateSet.trimStateSet(stateSpec, j);
               // The item alpha scales the color's own alpha: alpha 255 with a multiplier of 0.5
               // gives round(127.5) = 128.
               color = ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color)*v));
               colors = GrowingArrayUtils.append(colors, defaultColor, color);
               specs = GrowingArrayUtils.append(specs, defaultColor, stateSpec);
               ++defaultColor;
            }
         }

         // Copies into arrays of exactly the item count so that unused capacity is not passed to
         // ColorStateList; a selector with no items gives empty arrays.
         int[] colors1 = new int[defaultColor];
         int[][] specs1 = new int[defaultColor][];
         System.arraycopy(colors, 0, colors1, 0, defaultColor);
         System.arraycopy(specs, 0, specs1, 0, defaultColor);
         return new ColorStateList(specs1, colors1);
      }
   }
}
