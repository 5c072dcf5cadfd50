/*
 * Static helpers for counting, removing, splitting, joining, case-changing, shortening and
 * replacing text in strings. The methods share no state and each works only on its arguments. The
 * split methods size their result arrays by first calling countChars or countStrings, so those
 * counting rules decide how many pieces come back. Several methods return the argument instance
 * itself when nothing changes.
 */
package torn.util;

public class TextUtils {



  /**
   * Counts every occurrence of ch; "a,b,c" with ',' gives 2.
   */
  public static int countChars(String str, char ch)
  {
    int num = 0;
  
    // Starting at the last occurrence skips the tail, which cannot hold ch; the scan then runs
    // down to index 0.
    for(int i = str.lastIndexOf(ch) ; i >= 0 ; i--)
      if(str.charAt(i) == ch)
        num++;
  
    return num;
  }

  /**
   * Counts non-overlapping occurrences from left to right, so "aaaa" with "aa" gives 2, not 3.
   */
  public static int countStrings(String str, String sub)
  {
    int num = 0;
    int sublen = sub.length();
    int pos = 0;
    int next = 0;

    for( ; ; ) {
      next = str.indexOf(sub, pos);
      if(next == -1)
        break;
      num++;
      // Jumping past the whole match is what keeps the count non-overlapping.
      pos = next + sublen;
    }
  
    return num;
  }

  /**
   * Returns str itself when ch is absent; otherwise builds a new string with every ch left out.
   */
  public static String removeChars(String str, char ch)
  {
    int index = str.indexOf(ch);
  
    if(index == -1)
      return str;
  
    int start = 0;  
    int end = str.length();
    // The output can never be longer than the input, so an array of the input length is enough;
    // pos counts the filled slots.
    char[] array = new char[end];
    int pos = 0;
    int i = start;
  
    // Start copying characters up to index index
    while(i < index)
      array[pos++] = str.charAt(i++);
  
    // Skip the first occurrence, then copy the rest leaving out ch
    i++;
    while(i < end)
    {
      if(str.charAt(i) != ch)
        array[pos++] = str.charAt(i);
      i++;
    }
    
    return new String(array, 0, pos);
  }
  
  /**
   * Drops each character of str that appears anywhere in toRemove, so "a-b_c" with "-_" gives
   * "abc". Unlike the char version, this builds a new string even when nothing is removed.
   */
  public static String removeChars(String str, String toRemove)
  {
    int end = str.length();
    char[] array = new char[end];
    int pos = 0;
    int i = 0;
    while(i < end) {
      char ch = str.charAt(i);
      if(toRemove.indexOf(ch) == -1)
        array[pos++] = ch;
      i++;
    }
    
    return new String(array, 0, pos);
  }
  
  /**
   * Returns one more piece than there are separators and keeps empty pieces: "a,,b" gives {"a",
   * "", "b"} and "a," gives {"a", ""}. With no separator the single slot holds str itself.
   */
  public static String[] split(String str, char ch)
  {
    String[] array = new String[countChars(str, ch) + 1];
  
    if(array.length == 1) {
      array[0] = str;
      return array;
    }
    
    int lastEnd = 0;
    int index = 0;
    int pos = 0;
    int end = str.length();
    int total = array.length;
  
    // The bound keeps the last slot free; it is filled after the loop with the text after the
    // final separator.
    while( pos < total ) {
      index = str.indexOf(ch, lastEnd);
      if(index == -1)
        break;
      array[pos++] = str.substring(lastEnd, index);
      lastEnd = index + 1;
    }
    
    array[pos++] = str.substring(lastEnd, end);

    return array;
  }
  
  /**
   * Splits on non-overlapping matches found left to right, the same way countStrings counts them,
   * so the array size equals the number of pieces; "a--b" with "--" gives {"a", "b"}.
   */
  public static String[] split(String str, String delim)
  {
    String[] array = new String[countStrings(str, delim) + 1];
  
    if(array.length == 1) {
      array[0] = str;
      return array;
    }
    
    int lastEnd = 0;
    int index = 0;
    int pos = 0;
    int end = str.length();
    int total = array.length;
    int dellen = delim.length();
  
    while( pos < total ) {
      index = str.indexOf(delim, lastEnd);

      if(index == -1)
        break;
        
      array[pos++] = str.substring(lastEnd, index);
      lastEnd = index + dellen;
    }
    
    array[pos++] = str.substring(lastEnd, end);

    return array;
  }
  
  /**
   * Null elements add no text but keep their delimiters, so {"a", null, "b"} with ',' gives
   * "a,,b"; an empty array gives "".
   */
  public static String join(Object[] array, char delimiter)
  {
    int length = array.length;
  
    if(length == 0)
      return "";
      
    StringBuffer buff = new StringBuffer();
    
    Object obj = array[0];
    if(obj != null)
      buff.append(obj.toString());  
    
    for(int i = 1 ; i < length ; i++) {
      buff.append(delimiter);
      obj = array[i];
      if(obj != null)
        buff.append(obj.toString());
    }
    
    return buff.toString();
  }
  
  public static String join(Object[] array, String delimiter)
  {
    int length = array.length;
  
    if(length == 0)
      return "";
      
    StringBuffer buff = new StringBuffer();
    
    Object obj = array[0];
    if(obj != null)
      buff.append(obj.toString());  
    
    for(int i = 1 ; i < length ; i++) {
      buff.append(delimiter);
      obj = array[i];
      if(obj != null)
        buff.append(obj.toString());
    }
    
    return buff.toString();
  }

  /**
   * Only the first character changes; an empty string, or one that already starts upper case,
   * comes back as the same instance.
   */
  public static String capitalize(String str)
  {
    if(str.length() == 0)
      return str;
    
    char ch = str.charAt(0);
    char ch2 = Character.toUpperCase(ch);
    
    if(ch == ch2)
      return str;
    
    char[] chars = str.toCharArray();
    chars[0] = ch2;
    
    return new String(chars);
  }
  
  public static String uncapitalize(String str)
  {
    if(str.length() == 0)
      return str;
    
    char ch = str.charAt(0);
    
    if(ch == Character.toLowerCase(ch))
      return str;
    
    char[] chars = str.toCharArray();
    chars[0] = Character.toLowerCase(ch);
    
    return new String(chars);
  }
  
  /**
   * The result never exceeds length characters. At 10 or more the cut leaves room for "...": a
   * 20-character s with length 12 gives its first 9 characters plus "...". Below 10 the text is
   * cut without a marker.
   */
  public static String shortenText(String s, int length)
  {
    if(s.length() <= length)
      return s;
    
    if(length >= 10)
      return new StringBuffer().append(s.substring(0, length - 3)).append("...").toString();
    
    return s.substring(0, length);
  }
  
  /**
   * Replaces non-overlapping matches left to right: "aXbXc" with "X" to "--" gives "a--b--c", and
   * "aaa" with "aa" to "b" gives "ba".
   */
  public static String replaceAll(String original, String substring, String replaceBy)
  {
    int len = substring.length();
    int olen = original.length();
    
    if(len == 0)
      throw new IllegalArgumentException("Cannot replace empty substring");
    
    if(len > olen)
      return original;
    
    StringBuffer buff = null;
    int pos = 0;
    int lastStart = 0;
    int lastEnd = 0;
    
    for( ; ; ) {
      pos = original.indexOf(substring, lastEnd);
      if(pos == -1 || (pos + len) > olen)
        break;
      // The buffer is created only at the first match, so input with no match is never copied.
      if(buff == null)
        buff = new StringBuffer(olen);
      if(pos > lastStart)
        buff.append(original.substring(lastStart, pos));
      buff.append(replaceBy);
      lastEnd = pos + len;
      lastStart = lastEnd;
    }
    
    // lastStart moves past 0 only after a match, so 0 means nothing was replaced and the original
    // instance is returned.
    if(lastStart == 0)
      return original;
    
    if(olen > lastStart)
      buff.append(original.substring(lastStart, olen));
    
    return buff.toString();
  }

  public static String replaceFirst(String original, String substring, String replaceBy)
  {
    int len = substring.length();
    int olen = original.length();
    
    if(len == 0)
      throw new IllegalArgumentException("Cannot replace empty substring");
    
    if(len > olen)
      return original;
    
    StringBuffer buff = null;
    int pos = 0;
    
    if((pos = original.indexOf(substring)) == -1)
      return original;
    
    // The capacity is exact: the original length, minus one match, plus the replacement.
    buff = new StringBuffer(olen - len + replaceBy.length());
    
    if(pos > 0)
      buff.append(original.substring(0, pos));
    
    buff.append(replaceBy);
    
    if((pos + len) < olen)
      buff.append(original.substring(pos + len, olen));
    
    return buff.toString(); 
  }

  /**
   * Works like replaceFirst but finds the match with lastIndexOf, so the rightmost occurrence is
   * replaced.
   */
  public static String replaceLast(String original, String substring, String replaceBy)
  {
    int len = substring.length();
    int olen = original.length();
    
    if(len == 0)
      throw new IllegalArgumentException("Cannot replace empty substring");
    
    if(len > olen)
      return original;
    
    StringBuffer buff = null;
    int pos = 0;
    
    if((pos = original.lastIndexOf(substring)) == -1)
      return original;
    
    buff = new StringBuffer(olen - len + replaceBy.length());
    
    if(pos > 0)
      buff.append(original.substring(0, pos));
    
    buff.append(replaceBy);
    
    if((pos + len) < olen)
      buff.append(original.substring(pos + len, olen));
    
    return buff.toString(); 
  }

}
