/*
 * Provides one shared modal "please wait" dialog that stays on screen while a Runnable does its
 * work. The wait method chooses a thread for the work: if LazinessHelper reports that the call is
 * already on its thread, the work runs directly and showing the label is posted to the event
 * thread; otherwise the work is handed to LazinessHelper and the dialog is shown at once. The
 * wrapper reports failures, keeps the dialog up for at least 800 ms, and then disposes it on the
 * event thread.
 */
package gw.api.profiler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class PleaseWaitDialogBox extends JDialog {

  public static final PleaseWaitDialogBox INSTANCE = new PleaseWaitDialogBox();
  /**
   * The worker posts this with invokeLater, so dispose always happens on the event thread.
   */
  private final Runnable _dispose = new Runnable() {
    @Override
    public void run() {
      PleaseWaitDialogBox.this.dispose();
    }
  };
  private JLabel _messageLabel;

  private PleaseWaitDialogBox() {
    // A modal dialog's setVisible(true) blocks its caller until the dialog is hidden, which is why
    // wait starts the work before it shows the dialog.
    setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
    setTitle( "Don't panic" );

    setLayout( new BorderLayout() );

    _messageLabel = new JLabel();
    _messageLabel.setHorizontalAlignment( SwingConstants.CENTER );

    JPanel main = new JPanel( new BorderLayout() );
    main.setBorder( BorderFactory.createCompoundBorder(
      BorderFactory.createRaisedBevelBorder(),
      BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );
    main.add( _messageLabel, BorderLayout.CENTER );

    add( main, BorderLayout.CENTER );

    setVisible( false );
    setEnabled( false );
    // With no decorations and DO_NOTHING_ON_CLOSE the user cannot close the dialog; only _dispose
    // ends it.
    setUndecorated( true );
    setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
  }

  public void wait( final Window win, final String message, final Runnable workRunnable ) {
    final Runnable setMessageLabelRunnable = new Runnable() {
      @Override
      public void run() {
        _messageLabel.setText( message );
        PleaseWaitDialogBox.this.pack();

        // When the dialog is already showing, a new message only repacks it and does not move it.
        if ( !isVisible() ) {
          if ( win != null ) {
            PleaseWaitDialogBox.this.centerOn( win.getX(), win.getY(), win.getWidth(), win.getHeight() );
          }
          else {
            Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
            PleaseWaitDialogBox.this.centerOn( 0, 0, scr.width, scr.height );
          }

          setVisible( true );
        }
      }
    };

    if ( LazinessHelper.getInstance().isExecutingInThread() ) {
      SwingUtilities.invokeLater( setMessageLabelRunnable );

      //Already executing in thread, no need to have another thread
      workRunnable.run();
    }
    else {
      assert SwingUtilities.isEventDispatchThread() :
        "Not in either EventDispatchThread or in Laziness thread, but was in: " + Thread.currentThread().getName();

      // The work has to be queued before the dialog is shown at the next line, because showing
      // blocks this event-thread call until dispose.
      LazinessHelper.getInstance().execute( new RunnableWrapper( workRunnable ) );

      setMessageLabelRunnable.run();
    }
  }

  private void centerOn( final int x, final int y, final int w, final int h ) {
    // For a window at x=100 with w=800 and a dialog 200 wide, lx = 100 + (800 - 200) / 2 = 400.
    int lx = x + ( w - getWidth() ) / 2;
    int ly = y + ( h - getHeight() ) / 2;

    setLocation( lx, ly );
  }

  private final class RunnableWrapper implements Runnable {
    private final Runnable _runnable;

    public RunnableWrapper( final Runnable runnable ) {
      _runnable = runnable;
    }

    @Override
    public void run() {
      final long mark = System.currentTimeMillis();

      try {
        _runnable.run();
      }
      catch ( final Exception e ) {
        // After the failure is reported, execution still falls through to the close below, so the
        // dialog never stays open.
        e.printStackTrace();
        SwingUtilities.invokeLater( new Runnable() {
          @Override
          public void run() {
            JOptionPane.showMessageDialog( SwingUtilities.getWindowAncestor( PleaseWaitDialogBox.this ), e.getClass().getSimpleName() + ": " + e.getMessage() );
          }
        } );
      }

      // If the work took 300 ms, this sleeps 800 - 300 = 500 ms; work that ran past 800 ms gives a
      // sleep of 0.
      final long sleep = Math.max( 0, 800 - ( System.currentTimeMillis() - mark ) );
      if ( sleep > 0 ) {
        try {
          Thread.sleep( sleep );
        }
        catch ( final Throwable t ) {
          //Unimportant, we can proceed with closing the dialog without waiting 800ms
        }
      }

      SwingUtilities.invokeLater( _dispose );
    }
  }
}
