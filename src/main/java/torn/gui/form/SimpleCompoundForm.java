/*
 * Places subforms one after another in a single row or column of equal cells. The constructor
 * picks a GridLayout with one row for X_AXIS or one column otherwise, with 2-pixel gaps.
 * addSubform wraps each subform's pane according to its ornament code: plain, between bevels, or
 * inside a border, with an optional title. It adds the wrapper to the pane and calls
 * registerSubform. The inner Pane limits its maximum size across the axis to the preferred size.
 */
package torn.gui.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import torn.gui.Bevel;

/**
 * A CompoundForm that lets you place the subforms one after another along the
 * specified axis.
 */

//--------------------------------------------------------------------------

 public class SimpleCompoundForm extends CompoundForm
{
   /**
    * Ornament codes understood by addSubform; any other value adds no wrapper.
    */
   public static final int ORNAMENT_NONE  = 0;
   public static final int ORNAMENT_BEVEL = 1;
   public static final int ORNAMENT_BORDER= 2;

   public static final int X_AXIS = SwingConstants.HORIZONTAL;
   public static final int Y_AXIS = SwingConstants.VERTICAL;

   private final int axis;
   private final Pane pane=new Pane();


//--------------------------------------------------------------------------

  public SimpleCompoundForm( final int axis )
    {
      // Checked only when assertions are enabled; other values fall through to the one-column
      // grid.
      assert axis==X_AXIS || axis==Y_AXIS;

      this.axis = axis;

      // GridLayout gives every cell the same size; 0 rows or columns lets the grid grow with each
      // added subform.
      if(axis==X_AXIS) pane.setLayout(new GridLayout(1, 0, 2, 0));
      else             pane.setLayout(new GridLayout(0, 1, 0, 2));
    }


//--------------------------------------------------------------------------

  public JComponent getPane()
    {
      return pane;
    }


//--------------------------------------------------------------------------

  final private Component createBevel()
    {
      // A bevel line with 5 pixels of space above and below.
      Box box=Box.createVerticalBox();
      box.add(Box.createVerticalStrut(5));
      box.add(new Bevel(2, EtchedBorder.LOWERED));
      box.add(Box.createVerticalStrut(5));
      return box;
    }


//--------------------------------------------------------------------------

  final private Component createTitleBox( final String title )
    {
      // Bold form of the look-and-feel label font, drawn in black.
      final Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
      final Color color = Color.black;

      // The title sits between two bevel lines with 4 pixels of space on each side.
      Box box=Box.createHorizontalBox();
      box.add(new Bevel(2, EtchedBorder.LOWERED));
      box.add(Box.createHorizontalStrut(4));

      JLabel lab=new JLabel(title);
      lab.setFont(font);
      lab.setForeground(color);
      box.add(lab);

      box.add(Box.createHorizontalStrut(4));
      box.add(new Bevel(2, EtchedBorder.LOWERED));
      return box;
    }


//--------------------------------------------------------------------------

  final private JPanel createBeveledBox( final Form    form,
                                         final String title )
    {
      JPanel box=new JPanel(new BorderLayout());
      // The top holds the title bar, or a plain bevel when there is no title; the bottom always
      // holds a bevel.
      box.add(title!=null ? createTitleBox(title) : createBevel(), BorderLayout.NORTH );
      box.add(form.getPane()                      ,  BorderLayout.CENTER);
      box.add(createBevel()                       ,  BorderLayout.SOUTH );
      return box;
    }


//--------------------------------------------------------------------------

    final private JPanel createBorderedBox( final Form    form,
                                            final String title )
    {
      JPanel box = new JPanel();
      box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
      box.add(form.getPane());
      // A titled border when a title is given, otherwise a plain lowered etched border.
      box.setBorder(title!=null ? BorderFactory.createTitledBorder(title) :
                                         new EtchedBorder(EtchedBorder.LOWERED));
      return box;
    }


//--------------------------------------------------------------------------

  final private JPanel createBox( final Form form )
    {
      JPanel box = new JPanel();
      box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
      box.add(form.getPane());
      // Glue takes up spare height so the subform stays at the top of its cell.
      box.add(Box.createVerticalGlue());
      return box;
    }


//--------------------------------------------------------------------------

  public void addSubform( final Form form )
    {
      addSubform(form, ORNAMENT_NONE, null);
    }


//--------------------------------------------------------------------------

  public void addSubform( final Form form, final int ornament, final String title )
    {
      switch(ornament)
        {
       case ORNAMENT_NONE:
              pane.add(createBox(form));
              break;

       case ORNAMENT_BEVEL:
              pane.add(createBeveledBox(form, title));
              break;

       case ORNAMENT_BORDER:
              pane.add(createBorderedBox(form, title));
              break;

        // An unknown ornament adds nothing to the pane, but the form is still registered below.
        default:
              break;
        }

      registerSubform(form);
    }


//--------------------------------------------------------------------------

  private final class Pane extends JPanel
    {
     /**
      * Example: along X_AXIS with preferred size 300x120 the maximum is Integer.MAX_VALUE x 120,
      * so the pane can stretch only along its axis.
      */
     public Dimension getMaximumSize()
       {
          Dimension prefSize = getPreferredSize();
          if(axis==SimpleCompoundForm.X_AXIS)
            return new Dimension(Integer.MAX_VALUE, prefSize.height);
          else
            return new Dimension(prefSize.width, Integer.MAX_VALUE);
        }
    }
}

//--------------------------------------------------------------------------

/*
 * [EOF]
 */
