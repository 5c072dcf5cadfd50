package torn.gui.form;

import java.math.BigDecimal;
import java.math.BigInteger;

import torn.util.NumberRange;

/**
 * Ensures that a numeric input in a Form is within an allowed range.
 */

//--------------------------------------------------------------------------

public class NumberRangeValidator implements FieldValidator
{
  private final Number min,
                       max;

  private final String message;


//--------------------------------------------------------------------------

  /**
   * Create a validator for the given range. A <code>null</code> bound leaves
   * the tested value unbounded in that direction.
   *
   * @param range Contains both the minimum and the maximum value.
   */

  public NumberRangeValidator( NumberRange range )
    {
      min     = range.getMin();
      max     = range.getMax();
      message = null;
    }


//--------------------------------------------------------------------------

  /**
   * Create a validator for the given range. Supply a <code>null</code> argument
   * for the tested value to be unbounded in that direction.
   *
   * @param min Minimum allowed value.
   * @param max Maximum allowed value.
   */

  public NumberRangeValidator( Number min, Number max )
    {
      this.min = min;
      this.max = max;
      this.message = null;
    }


//--------------------------------------------------------------------------

  /**
   * Create a validator for the given range. A <code>null</code> bound leaves
   * the tested value unbounded in that direction.
   *
   * @param range Contains both the minimum and the maximum value.
   * @param message Message to display if the validation fails.
   */

  public NumberRangeValidator( NumberRange range, String message )
    {
      min     = range.getMin();
      max     = range.getMax();
      this.message = message;
    }


//--------------------------------------------------------------------------

  /**
   * Create a validator for the given range. Supply a <code>null</code> argument
   * for the tested value to be unbounded in that direction.
   *
   * @param min Minimum allowed value.
   * @param max Maximum allowed value.
   * @param message Message to display if the validation fails.
   */

  public NumberRangeValidator( Number min, Number max, String message )
    {
      this.min = min;
      this.max = max;
      this.message = message;
    }


//--------------------------------------------------------------------------

  private String describeError( String description, Object value )
    {
      // An explicit message replaces the generated one; otherwise the text names the open side
      // when one bound is null.
      if(message!=null) return message;

      if(max==null) return "Warto\u015b\u0107 liczbowa w polu \"" + description +
                           "\" musi by\u0107 wi\u0119ksza b\u0105d\u017a r\u00f3wna "+min;

      if(min==null) return "Warto\u015b\u0107 liczbowa w polu \"" + description +
                           "\" musi by\u0107 mniejsza b\u0105d\u017a r\u00f3wna "+max;

                    return "Warto\u015b\u0107 liczbowa w polu \"" + description +
                           "\" musi mie\u015bci\u0107 si\u0119 w zakresie od "+min+" do "+max;
    }


//--------------------------------------------------------------------------

  public void validate( FormField field ) throws FieldValidationException
    {
      // Contents that are not yet valid, or are null, pass here without a range check; a different
      // check has to deal with them.
      if(!field.areContentsValid()) return;

      Object contents;

      if((contents=field.getContents())==null) return;

   // Integer and Double are compared as int and double; the bounds are converted with
   // intValue/doubleValue, so a fractional bound on an Integer field is truncated.
   if(contents instanceof Integer)
        {
          int value=((Number)contents).intValue();

          if(((min!=null) && (value < min.intValue()))  ||
             ((max!=null) && (value > max.intValue())))
            {
              throw new FieldValidationException(describeError(field.getDescription(), contents));
            }
        }

  else if(contents instanceof Double)
        {
          double value= ((Number)contents).doubleValue();

          if(((min!=null) && (value < min.doubleValue()))  ||
             ((max!=null) && (value > max.doubleValue())))
            {
              throw new FieldValidationException(describeError(field.getDescription(), contents));
            }
        }

  else if(contents instanceof BigInteger)
        {
          final BigInteger value = (BigInteger) contents;

          // For BigInteger and BigDecimal contents the bounds must have that same class, or the
          // cast throws ClassCastException.
          if(((min!=null) && (value.compareTo((BigInteger)min     ) < 0))  ||
             ((max!=null) && (value.compareTo((BigInteger)max     ) > 0)))
            {
              throw new FieldValidationException(describeError(field.getDescription(), contents));
            }
        }

  else if(contents instanceof BigDecimal)
        {
          final BigDecimal value = (BigDecimal) contents;

          if(((min!=null) && (value.compareTo((BigDecimal)min     ) < 0))  ||
             ((max!=null) && (value.compareTo((BigDecimal)max     ) > 0)))
            {
              throw new FieldValidationException(describeError(field.getDescription(), contents));
            }
        }

  else  if(contents instanceof Number)
        {
          double value= ((Number)contents).doubleValue();

          if(((min!=null) && (value < min.doubleValue()))  ||
             ((max!=null) && (value > max.doubleValue())))
            {
              throw new FieldValidationException(describeError(field.getDescription(), contents));
            }
        }

    else throw new RuntimeException("Field type not supported by this validator");
    }
}

//--------------------------------------------------------------------------

/*
 * [EOF]
 */
