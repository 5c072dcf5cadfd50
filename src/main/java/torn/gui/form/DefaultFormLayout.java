package torn.gui.form;

import java.awt.Component;

/**
 * The layout a {@link StandardForm} gets by default: one field a row, the labels lined up in
 * one column.
 */

//--------------------------------------------------------------------------

public class DefaultFormLayout extends FlowFormLayout
{
//--------------------------------------------------------------------------

  void addField( FormField field, Component comp )
    {
      super.addField(field, comp);
      nextLine();
    }
}


//--------------------------------------------------------------------------

/*
 * [EOF]
 */
