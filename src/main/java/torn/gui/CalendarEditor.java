/*
 * Shows a month view of a Calendar in which the user picks a day, with a month combo box and a
 * year field above the day grid. Both choices and the grid write into one shared Calendar, which
 * holds the selected date with its time of day cleared. Choosing a month or year sets that field
 * and calls CalendarView.update, which recomputes the grid layout from the calendar and repaints.
 * Clicking or arrow keys change only the day; a double-click hands the date to the delegate.
 * setupComponent must run before setDate, because setDate drives the combo box, the year field and
 * the view.
 */
package torn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.util.NumberRange;

/**
 * @code CalendarEditor} is a graphical calendar view.
 * A {@code CalendarEditor} can display the contents of a
 * {@link java.util.Calendar} represented in the form of a month view.
 * The user can choose and select a date through a control of this 
 * type.
 * <p>
 * The minimum, maximum and preferred layout size of the control is
 * independent of the initial calendar's contents.
 *
 * @see java.util.Calendar 
 * @see java.util.GregorianCalendar
 */
public class CalendarEditor extends JComponent {

    /**
     * @code CalendarEditor.Delegate} is an interface that notifies an
     * {@code CalendarEditor} control's client that important events have
     * occurred.
     */
    public interface Delegate {

	/**
	 * Invoked by a {@code CalendarEditor} control to notify its
	 * delegate (if any) that the user has chosen a date.
	 * It is invoked when the user double-clicks on a valid day.
	 */
	void dateAccepted(Date d);

    }

    /**
     * A shared dateformat symbol table.
     */
    private final DateFormatSymbols symbols;

    /**
     * A collection of month names.
     */
    private final String[] monthNames;

    /**
     * Calendar object for the display.
     */
    private Calendar calendar;

    /**
     * Combo box to choose month
     */
    private JComboBox monthChoice;
    /**
     * Year entry, held to the range 1000 to 9999; its change listener writes the year into the
     * calendar.
     */
    private NumericField yearChoice;

    /**
     * Panel for day-by-day month view.
     */
    private CalendarView calendarView;

    /**
     * Delegate.
     */
    private Delegate delegate = null;

    /**
     * Sets a delegate for this control.
     */
    public void setDelegate ( Delegate d ) {
	// May be null; the view then ignores double-clicks.
	delegate = d;
    }

    /**
     * Cell size of the monthly view panel.
     */
    private static final int CELL_SIZE = 22;


    /**
     * Colors for the layout.
     */
    private static final Color colorBackground1 = new Color(255, 255, 212);
    private static final Color colorBackground2 = new Color(255, 255, 224);
    private static final Color colorBackground3 = new Color(196, 196, 196);
    private static final Color colorBackground4 = new Color(212, 212, 212);
    private static final Color colorSelectedCell1 = new Color( 60, 100, 255 );
    private static final Color colorSelectedCell2 = new Color( 80, 80, 80 );
    private static final Color colorDayText = new Color(0, 0, 0);

    /**
     * Size of one grid cell; the view is seven cells wide and eight high, enough for the header
     * row, a half-cell gap and six week rows.
     */
    private static final Dimension cellSize =
	new Dimension(CELL_SIZE, CELL_SIZE);

    /**
     * Read from the look and feel once, when the class loads.
     */
    private static final Font monthViewFont =
	UIManager.getFont("List.font").deriveFont(Font.PLAIN, 11.0f);


    private static final KeyStroke 
	KEY_UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
	KEY_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
	KEY_LEFT = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
	KEY_RIGHT = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
	ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    private static final String UP = "UP", DOWN = "DOWN",
	LEFT = "LEFT", RIGHT = "RIGHT";
    
    /**
     * Creates a new instance of {@code CalendarEditor}.
     */
    
    public CalendarEditor() {
	// Uses the default calendar and symbols; the shown date becomes the current date.
	this( Calendar.getInstance(), new DateFormatSymbols() );
    }

    /**
     * Creates a new instance of {@code CalendarEditor} using the given
     * calendar.
     */

    public CalendarEditor ( Calendar c ) {
	this( c, new DateFormatSymbols() );
    }

    /**
     * Takes the new calendar's settings, such as its first day of week, but keeps the currently
     * shown date, then clears its time and refreshes the grid.
     */
    public void setCalendar ( Calendar c ) {
	Date tmp = calendar.getTime();
 
	// The argument is cloned so that later changes to it do not reach this control.
	calendar = (Calendar) c.clone();
	calendar.setTime(tmp);
	normalize(calendar);

	calendarView.update();
    }

    public CalendarEditor ( Calendar c, DateFormatSymbols symbols ) {
	assert c != null;
	assert symbols != null;
    
	// Cloned so that the caller's calendar is never changed by user picks.
	calendar = (Calendar) c.clone();
	this.symbols = symbols;
    
	// getMonths returns thirteen entries; only the twelve from JANUARY to DECEMBER are copied, so
	// the combo box lists exactly twelve months.
	final String[] src = symbols.getMonths();
	this.monthNames = new String[12];
	for (int i=Calendar.JANUARY; i<=Calendar.DECEMBER; i++)
	    this.monthNames[i-Calendar.JANUARY] = src[i];

	// Components must exist before setDate, which updates them.
	setupComponent();
	setDate( new Date() );
    }

    /**
     * Clears the time of day so that getDate returns midnight of the chosen day.
     */
    private static void normalize ( Calendar c ) {
	c.set( Calendar.HOUR_OF_DAY, 0 );
	c.set( Calendar.MINUTE, 0 );
	c.set( Calendar.SECOND, 0 );
	c.set( Calendar.MILLISECOND, 0 );
    }

    /**
     * Sets the date shown by this control. The time of day is
     * cleared, and the month and year choices and the month view
     * are updated to the given date.
     *
     * @param d The date being used for the synchronization.
     */

    public void setDate ( Date d ) {
	calendar.setTime( d );
	normalize(calendar);
	calendar.get( Calendar.DAY_OF_MONTH );
	int month = calendar.get( Calendar.MONTH );
	int year = calendar.get( Calendar.YEAR );

	// Changing the selection fires the month listener, which also writes the month and refreshes
	// the view.
	setMonth( month );
	yearChoice.setValue( new Integer(year) );
	// Refreshes the grid even when neither choice fired an event because month and year were
	// unchanged.
	calendarView.update();
    }

    /**
     * Returns the date which is currently being represented by
     * the calendar object used by this control.
     */

    public Date getDate () {
	return calendar.getTime(); 
    }

    /**
     * Updates the internal calendar object's date information.
     */

    private void updateDay ( int day ) {
	// Does not repaint; callers such as selectDay repaint the affected cells themselves.
	calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    private void updateMonth ( int month ) {
	calendar.add(Calendar.MONTH, month - calendar.get(Calendar.MONTH));
	calendarView.update();
    }

    private void updateYear ( int year ) {
	calendar.add(Calendar.YEAR, year - calendar.get(Calendar.YEAR));
	calendarView.update();
    }

    /**
     * Sets up this control's components.
     */

    private void setupComponent () {
	monthChoice = createMonthChoice();

	yearChoice = new NumericField( Integer.class, NumericField.ALLOW_EDIT | NumericField.UP_DOWN_BUTTONS
		| NumericField.OVERWRITE_EDIT | NumericField.STRICT_RANGE_CHECKING );
	// Years outside 1000 to 9999 are rejected by the field's range.
	yearChoice.setRange( new NumberRange( new Integer(1000), new Integer(9999) ) );

	calendarView = new CalendarView();

        JPanel calendarPanel = 
 	    GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
	calendarPanel.add(calendarView);
	calendarPanel.setBorder(BorderFactory.createEtchedBorder());

	yearChoice.addChangeListener( new ChangeListener () {
		public void stateChanged ( ChangeEvent e ) {
		    int year = ((Integer) yearChoice.getValue( false ));
		    updateYear( year );
		}
	    } );

	JPanel choices = GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
	choices.add(monthChoice);
	choices.add(yearChoice);

	JPanel calendarContainer = new JPanel();
	calendarContainer.add(calendarPanel);

	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	this.add(choices);
	// The panel holding the grid is stacked below the month and year row.
	this.add(calendarContainer, calendarContainer);
    }

    private JComboBox createMonthChoice () {
	JComboBox r = new JComboBox( DataModels.createComboBoxModel(monthNames));
	// Escape is blocked on the combo box so that it does not act on that key.
	GUIUtils.blockKeyBinding(r, ESCAPE, JComponent.WHEN_FOCUSED);
	r.setEditable(false);
	r.addItemListener(new ItemListener() {
		public void itemStateChanged ( ItemEvent e ) {
		    // Only the SELECTED half of a selection change updates the calendar, so a change runs
		    // updateMonth once rather than twice.
		    if (e.getStateChange() == ItemEvent.SELECTED)
			updateMonth(getMonth());
		}
	    });
	// All twelve months show without scrolling.
	r.setMaximumRowCount(monthNames.length);
	return r;
    }

    /**
     * Maps the selected name back to a month index by searching the symbol table's month list;
     * throws InternalError when no entry matches.
     */
    private int getMonth () {
	final String s = (String) monthChoice.getSelectedItem();
	final String[] a = symbols.getMonths();
	for (int i=Calendar.JANUARY; i<=Calendar.DECEMBER; i++)
	    if (a[i] == s)
		return i;
	throw new InternalError();
    }

    private void setMonth ( int month ) {
	monthChoice.setSelectedItem( monthNames[ month ] );
    }

    /**
     * An <i>AWT</i> panel drawn as a calendar for the month 
     * represented by the current instance of the calendar object.
     */
    
    final class CalendarView extends JComponent implements ActionListener {

	/**
	 * Short weekday names taken from the shared {@code symbols} object.
	 */
	final String[] weekdayNames = symbols.getShortWeekdays();

	/**
	 * Number of the first day of the month.
	 */
	int firstDayInMonth = 0;
	
	/**
	 * Number of the last day of the month.
	 */
	int lastDayInMonth = 0;
	
	/**
	 * First day of the week.
	 * @see java.util.Calendar#SUNDAY
	 * @see java.util.Calendar#SATURDAY
	 */
	int firstDayOfWeek = Calendar.SUNDAY;
	
	/**
	 * Weekday of the first day of the month for the current calendar's date.
	 * @constraint Calendar.SUNDAY <= weekDay && weekDay <= Calendar.SATURDAY
	 * @see java.util.Calendar#SUNDAY
	 */
	int firstWeekdayInMonth = Calendar.SUNDAY;
	
	/**
	 * Index of the selected day in the ({@code monthName}, {@code year})
	 * pair.
	 */
	int selectedDay = 0;

	/**
	 * Offset of the firstDay.
	 */
	int firstDayOffset = 0;
	
	/**
	 * Offset of the lastDay.
	 */
	int lastDayOffset = 0;
	
	/**
	 * Creates one.
	 */
	
	public CalendarView () {
	    // Fixed size of 7 by 8 cells, the same whatever the month, so the layout never depends on
	    // the calendar's contents.
	    Dimension s = new Dimension(CELL_SIZE * 7, CELL_SIZE * 8);
	    setMinimumSize(s);
	    setPreferredSize(s);
	    setMaximumSize(s);
	    this.addMouseListener(new MouseAdapter() {
		    public void mousePressed ( MouseEvent e ) {
			if (!SwingUtilities.isLeftMouseButton(e))
			    return;

			// Takes keyboard focus so that the arrow key bindings act on this view.
			CalendarView.this.requestFocus();
	    
			Point pt = e.getPoint();
			// Returns -1 for the header, the gap and empty cells, which are then ignored.
			int day = getDayAtPoint( pt.x, pt.y );
			if (day != -1) {
			    selectDay(day);
			    // The first click has already selected the day, so the delegate gets the date just
			    // clicked, midnight included.
			    if (e.getClickCount() >= 2 && 
				delegate != null) 
				delegate.dateAccepted(calendar.getTime());
			}
		    }
		});

	    GUIUtils.addKeyBinding(this, new ActionStandin(this, UP), KEY_UP, JComponent.WHEN_FOCUSED);
	    GUIUtils.addKeyBinding(this, new ActionStandin(this, DOWN), KEY_DOWN, JComponent.WHEN_FOCUSED);
	    GUIUtils.addKeyBinding(this, new ActionStandin(this, LEFT), KEY_LEFT, JComponent.WHEN_FOCUSED);
	    GUIUtils.addKeyBinding(this, new ActionStandin(this, RIGHT), KEY_RIGHT, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Key binding that passes its command on to the given listener.
	 */
	final class ActionStandin extends AbstractAction {
	    private final ActionListener listener;
	    ActionStandin ( ActionListener listener, String command ) {
		this.listener = listener;
		putValue( ACTION_COMMAND_KEY, command );
	    }
	    public void actionPerformed ( ActionEvent e ) {
		listener.actionPerformed( e );
	    }
	}

	/**
	 * Repaints the old and the new cell before moving the selection so that both are redrawn, then
	 * writes the day into the shared calendar so getDate follows.
	 */
	private void selectDay ( int day ) {
	    repaint( getCellRectangleForDay(selectedDay) );
	    repaint( getCellRectangleForDay(day) );
	    selectedDay = day;
	    updateDay(selectedDay);
	}

	public void paintComponent ( Graphics g ) {
	    Dimension s = getSize();
	    g.setFont(monthViewFont);
	    FontMetrics fm = g.getFontMetrics(monthViewFont);

	    // Draw alternating stripes for the column names.
	    //
	    for (int day=0; day<7; day++) {
		// Header cells alternate two grey shades, one per weekday column.
		g.setColor((day % 2 == 0) ? colorBackground3 : colorBackground4);
		g.fillRect(day * cellSize.width, 0, cellSize.width, cellSize.height);
	    }
	    
	    // Draw column names.
	    g.setColor(colorDayText);
	    
	    // getShortWeekdays is indexed from SUNDAY, so column d shows weekday 1 + (d +
	    // firstDayOfWeek - 1) % 7; with MONDAY as first day, column 0 maps to 2, Monday, and
	    // column 6 to 1, Sunday.
	    for (int day=0; day<7; day++) 
		drawInCell( g, fm, weekdayNames[1 + (day + firstDayOfWeek-Calendar.SUNDAY) % 7], day, -1);

	    // Draw alternating stripes for the day columns.
	    //
	    for (int day=0; day<7; day++) {
		g.setColor((day % 2 == 0) ? colorBackground1 : colorBackground2);
		// Day stripes run from below the header to the bottom of the component.
		g.fillRect(day * cellSize.width, cellSize.height, cellSize.width, s.height - cellSize.height);
	    }
	    
	    // Draw background of the selected day.
	    //
	    final int selectedPos = getDayOffset(selectedDay);

	    // The mark is painted after the stripes and before the numbers so the number stays
	    // readable on top of it.
	    markCell( g, selectedPos % 7, selectedPos / 7 );

	    // Draw day numbers.
	    //
	    g.setColor(colorDayText);
	    // Offsets run on from the first day's cell; offset % 7 is the column and offset / 7 the
	    // week row.
	    for (int day=firstDayInMonth, offset=firstDayOffset; day<=lastDayInMonth; day++, offset++) 
		drawInCell( g, fm, String.valueOf(day), offset % 7, offset / 7 );
	}

	/**
	 * Draws text centered in the specified month view cell.
	 */
	
	private void drawInCell ( Graphics g, FontMetrics fm, String s, int x, int y ) {
	    // Centers the text horizontally in cell column x.
	    int xpos = x * cellSize.width + (cellSize.width - fm.stringWidth(s)) / 2;
	    // Row y = -1 is the header at the top; week rows start one and a half cells down, which
	    // leaves a half-cell gap under the header.
	    int ypos = (y + 1) * cellSize.height + (cellSize.height - fm.getHeight()) / 2 + fm.getMaxAscent();
	    if (y >= 0)				// Is this day number row?
		ypos += cellSize.height / 2;

	    g.drawString( s, xpos, ypos );
	}

	/**
	 * Uses the same geometry as drawInCell: header for y = -1, day rows shifted down by a half
	 * cell.
	 */
	private void markCell ( Graphics g, int x, int y ) {
	    int xpos = x * cellSize.width;
	    int ypos = (y + 1) * cellSize.height;
	    if (y >= 0)
		ypos += cellSize.height / 2;

	    g.setColor( colorSelectedCell1 );
	    g.fillRect(xpos, ypos, cellSize.width, cellSize.height);
	    g.setColor( colorSelectedCell2 );
	    // The outline is one pixel smaller so it stays inside the filled cell.
	    g.drawRect(xpos, ypos, cellSize.width - 1, cellSize.height - 1);
	}

	public Rectangle getCellRectangleForDay ( int day ) {
	    // Cell position of a day, counted from the first day's offset; used for repainting single
	    // cells.
	    final int pos = (firstDayOffset + (day - firstDayInMonth));
	    return getCellRectangle(pos % 7, pos / 7);
	}

	public Rectangle getCellRectangle ( int x, int y ) {
	    Rectangle r = new Rectangle();
	    r.x = x * cellSize.width;
	    r.y = (y+1) * cellSize.height;
	    if (y >= 0)
		r.y += cellSize.height / 2;
	    r.width = cellSize.width;
	    r.height = cellSize.height;
	    return r;
	}

	/**
	 * Adds how far the month's first weekday lies from the week's first day, wrapping negatives by
	 * 7. Example: a month starting on Sunday (1) with Monday (2) as first day gives -1, then 6, so
	 * day 1 sits in column 6 and day 8 at offset 13, column 6 of row 1.
	 */
	private int getDayOffset ( int day ) {
	    int offset = day - firstDayInMonth + (firstWeekdayInMonth - firstDayOfWeek);
	    if (firstWeekdayInMonth < firstDayOfWeek)
		offset += 7;
	    assert offset >= 0;
	    return offset;
	}
	
	/**
	 * Returns the date that corresponds to a position in the
	 * monthly view.
	 * @param posx X coordinate of the position in component space
	 * @param posy Y coordinate of the position in component space
	 * @return Day of the month corresponding to the given position
	 * or -1 if the position does not map to any day.
	 */
	
	private int getDayAtPoint ( int posx, int posy ) {
	    // Points in the header or the half-cell gap below it, the first 33 pixels, hit no day.
	    if (posy < cellSize.height + cellSize.height / 2) 
		return -1;
	    else {
		// Column plus seven times the week row. Example: point (50, 60) gives column 2, row (60 -
		// 33) / 22 = 1, position 9; with firstDayOffset 6 that is day 4.
		int pos = (posx / cellSize.width + ((posy - (cellSize.height + cellSize.height / 2)) / cellSize.height * 7));
		if (pos < firstDayOffset || pos > lastDayOffset)
		    return -1;
		else
		    return pos - firstDayOffset + firstDayInMonth;
	    }
	}

	/**
	 * Rebuilds all layout fields from the shared calendar and repaints; it must run after every
	 * change to month, year or first day of week.
	 */
	public void update () {
	    firstDayOfWeek = calendar.getFirstDayOfWeek();

	    firstDayInMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
	    lastDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	    // Steps back from the current day's weekday to day one. Example: if day 10 is a Wednesday
	    // (4), (3 - 9) % 7 + 1 gives -5; Java's % keeps the sign, so 7 is added below to get 2,
	    // Monday.
	    firstWeekdayInMonth = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
				   - (calendar.get(Calendar.DAY_OF_MONTH) - firstDayInMonth)) % 7 + Calendar.SUNDAY;
	    if (firstWeekdayInMonth < Calendar.SUNDAY)
		firstWeekdayInMonth += 7;

	    selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
	    // firstDayOffset and lastDayOffset bound the cells that getDayAtPoint maps to days.
	    firstDayOffset = getDayOffset(firstDayInMonth);
	    lastDayOffset = getDayOffset(lastDayInMonth);
	    this.repaint();
	}

	/**
	 * The view must be able to take focus for its arrow key bindings to work.
	 */
	public boolean isFocusTraversable () {
	    return true;
	}
    
	public boolean isRequestFocusEnabled () {
	    return true;
	}

	/**
	 * Up and down move by a week, left and right by a day; a move that would leave the current
	 * month is ignored rather than changing the month.
	 */
	public void actionPerformed ( ActionEvent e ) {
	    String command = e.getActionCommand();
	    if (command == UP) {
		int newDay = selectedDay - 7;
		if (newDay >= firstDayInMonth)
		    selectDay( newDay );
	    } else if (command == DOWN) {
		int newDay = selectedDay + 7;
		if (newDay <= lastDayInMonth)
		    selectDay( newDay );
	    } else if (command == LEFT) {
		int newDay = selectedDay - 1;
		if (newDay >= firstDayInMonth)
			selectDay( newDay );
	    } else if (command == RIGHT) {
		int newDay = selectedDay + 1;
		if (newDay <= lastDayInMonth)
		    selectDay( newDay );
	    }
	}

    };
}
