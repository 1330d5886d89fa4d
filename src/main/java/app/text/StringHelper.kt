/*
 * Stateless string and arithmetic helpers. Appenders change the caller's StringBuilder, and the
 * Get variants return its whole accumulated text, not just the parts just added. Concat helpers
 * build new strings, and a few integer, float and map helpers complete the set. Nothing is kept
 * between calls, so call order matters only through the builder passed in.
 */
package app.text

import android.os.Parcel
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

/**
 * Provides intrinsified String templates with a tiny interface over StringBuilder.
 */
object StringHelper {
    @JvmStatic fun appendFour(builder: StringBuilder, part1: String, part2: String, part3: String, part4: String) {
        builder.append(part1).append(part2).append(part3).append(part4)
    }

    /**
     * Example: value 10, from 4, scale 3 and offset 1 give (10-4)*3+1 = 19; Int arithmetic wraps
     * on overflow.
     */
    @JvmStatic fun scaleAndOffset(value: Int, from: Int, scale: Int, offset: Int) =
            (value - from) * scale + offset

    /**
     * Integer division truncates before the bias is added: 7, 3, 2 and 1 give 21/2+1 = 11. A
     * divisor of 0 throws ArithmeticException.
     */
    @JvmStatic fun multiplyDivideAdd(value: Int, multiplier: Int, divisor: Int, bias: Int) =
            (value * multiplier) / divisor + bias

    @JvmStatic fun appendTwoAndGet(builder: StringBuilder, part1: String, part2: String): String {
        builder.append(part1).append(part2)
        // If the builder already holds "a", appending "b" and "c" returns "abc".
        return builder.toString()
    }

    @JvmStatic fun appendThreeAndGet(builder: StringBuilder, part1: String, part2: String, part3: String): String {
        builder.append(part1).append(part2).append(part3)
        return builder.toString()
    }

    @JvmStatic fun appendFourAndGet(builder: StringBuilder, part1: String, part2: String, part3: String, part4: String): String {
        builder.append(part1).append(part2).append(part3).append(part4)
        return builder.toString()
    }

    @JvmStatic fun appendIntAndString(builder: StringBuilder, number: Int, text: String): String {
        builder.append(number).append(text)
        return builder.toString()
    }

    /**
     * positionDescription is the parser's own text for its current location, such as line and
     * column.
     */
    @JvmStatic fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        builder.append(parser.positionDescription).append(suffix)
        return builder.toString()
    }

    @JvmStatic fun appendClassName(cls: Class<*>, builder: StringBuilder): String {
        builder.append(cls.name)
        return builder.toString()
    }

    @JvmStatic fun concatTwo(a: String, b: String) = a + b

    @JvmStatic fun concatThree(a: String, b: String, c: String) = a + b + c

    @JvmStatic fun concatInt(prefix: String, value: Int) = prefix + value

    @JvmStatic fun concatLong(prefix: String, value: Long) = prefix + value

    /**
     * A null value is appended as the text "null".
     */
    @JvmStatic fun concatObject(prefix: String, value: Any?) = prefix + value

    /**
     * The fragment is added through its toString.
     */
    @JvmStatic fun concatFragment(prefix: String, value: Fragment, suffix: String) = prefix + value + suffix

    @JvmStatic fun concatIntAndString(prefix: String, value: Int, suffix: String) = prefix + value + suffix

    @JvmStatic fun newBuilderWith(text: String) = StringBuilder().append(text)

    @JvmStatic fun newBuilderWithTwo(first: String, second: String) = StringBuilder()
        .append(first).append(second)

    @JvmStatic fun newBuilderWithIntAndString(prefix: String, value: Int, suffix: String) = StringBuilder()
        .append(prefix).append(value).append(suffix)

    /**
     * Example: 2.5, 0.5, 2.0 and 1.0 give (2.5-0.5)*2+1 = 5.0.
     */
    @JvmStatic inline fun scaleAndOffsetFloat(value: Float, from: Float, scale: Float, offset: Float) =
            (value - from) * scale + offset

    /**
     * Example: 1, 2, 3 and 4 sum to 10; Int overflow wraps.
     */
    @JvmStatic fun sumFour(index: Int, offset: Int, number: Int, stringIndex: Int): Int =
            index + offset + number + stringIndex

    /**
     * Replaces any list already under key and returns the new empty list, which is the same object
     * now in the map, so entries added to it show up in the map.
     */
    @JvmStatic fun <K, V> putNewListInMap(map: MutableMap<K, ArrayList<V>>, key: K): ArrayList<V> =
            ArrayList<V>().also { map[key] = it }

    @JvmStatic fun <K, V> putNewList(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> =
            ArrayList<V>().also { map[key] = it }

    /**
     * capacity only presizes the builder, which grows for longer text: buildString(8, "id", 42)
     * gives "id42".
     */
    @JvmStatic fun buildString(capacity: Int, prefix: String, value: Int): String =
            StringBuilder(capacity).append(prefix).append(value).toString()

    /**
     * Example: (16, "w", 3, "h", 4) gives "w3h4".
     */
    @JvmStatic fun buildStringWide(capacity: Int, prefix: String, num1: Int, suffix: String, num2: Int): String =
            StringBuilder(capacity).append(prefix).append(num1).append(suffix).append(num2).toString()
}
