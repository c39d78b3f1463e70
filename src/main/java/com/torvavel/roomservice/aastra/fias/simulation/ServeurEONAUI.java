/*
 * A Swing window for sending test frames over a TV connection and for driving a FIAS client. The
 * top row holds a port field and buttons that open or close the TV connection, built from the
 * establishment with id 2 and its Partv record fetched as Spring beans, and a ClientFias on the
 * typed port. Lines typed in the left pane get their date and time filled in, are wrapped between
 * STX and ETX and are sent in order, or one per click in step mode. The bottom row opens or closes
 * the TV post of the AbonnesRoom whose id is typed, and output printed after startup lands in the
 * right pane. The connected and clientConnected flags, used by background threads and the event
 * thread, decide which actions run, and a shutdown hook closes whatever is still open.
 */
package com.torvavel.roomservice.aastra.fias.simulation;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IEtablissementService;
import com.torvavel.vtp.metier.service.IPartvService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ServeurEONAUI extends JFrame {

    /**
     * The stream that System.out and System.err are pointed at by redirectOutput, so its text
     * shows in logArea; onShutdown closes it once it has been set.
     */
    com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream logOutput = null;
    com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream backupOutput = null;

    private JButton connectButton;
    private JButton disconnectButton;
    private JButton sendButton;
    private JButton stepButton;
    
    private JButton connectClientButton;
    private JButton disconnectClientButton;

    private JTextField portField;
    private JTextArea commandArea;
    private JTextArea logArea;
    private JScrollPane commandScroll;
    private JScrollPane logScroll;
    /**
     * Created afresh by each connect attempt; disconnect, sendCommands, onShutdown and the
     * TvPosteListener buttons all use the instance last built, and it is null until the first
     * connect runs.
     */
    private com.torvavel.roomservice.tv.eona.connexion.TvConnection tvConnection;

    /**
     * Tries the Windows look and feel and silently keeps the default one when that class is not
     * available; the window is then built on the event thread.
     */
    public static void main( String[] args ) {

        try {
            UIManager
                    .setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
        } catch ( Exception ex ) {
        }

        EventQueue.invokeLater( new Runnable() {
            public void run() {
                createAndShow();
            }
        } );
    }
    
    private static void createAndShow() {
    	
    	ServeurEONAUI frame = new ServeurEONAUI( "Serveur FIAS" );
    	frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    	
    	// layout must run before pack, since pack sizes the frame from the components that layout
    	// adds.
    	frame.layout( frame.getContentPane() );

    	frame.pack();
    	frame.setVisible( true );
    	
    	// The frame is sized to two thirds of the screen in each dimension and centred: on a
    	// 1920x1080 screen, dividing by 1.5 gives 1280x720 at position (320, 180).
    	int wScreen = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int hScreen = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		frame.setSize(new Dimension((int)(wScreen/1.5),(int)(hScreen/1.5)));
		int wFrame = frame.getWidth();
		int hFrame = frame.getHeight();
		frame.setLocation( (wScreen-wFrame)/2, (hScreen-hFrame)/2);
		// Undoes the setResizable(false) from the constructor.
		frame.setResizable(true);
		
		// Called only after the frame is visible and sized, so the split pane reports its real
		// width rather than zero.
		frame.initDivider();
    	
    	// Redirection comes last, so anything printed while building the window still goes to the
    	// original console.
    	frame.redirectOutput();
    }

    private void initDivider() {
    	// Places the divider at one third of the current width, giving the command pane a third
    	// and the log pane two thirds; a width of 900 puts it at 300.
    	int largeurSplitPanel=(int) splitPane.getSize().getWidth();
    	splitPane.setDividerLocation(largeurSplitPanel/3);
	}

    /**
     * Each listener forwards its click to one method of the frame; SendListener and StepListener
     * differ only in the stepMode flag they pass.
     */
    class ConnectListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            connect();
        }
    }
    class ConnectClientListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            openClient();
        }
    }
    class SendListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            sendCommands( false );
        }
    }
    class DisconnectListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            disconnect();
        }
    }
    class DisconnectClientListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            disconnectClient();
        }
    }

    class StepListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            sendCommands( true );
        }
    }

    /**
     * Raised before the connection attempt and dropped again if the attempt throws, so it means an
     * attempt is under way or has succeeded.
     */
    private boolean connected = false;

    private void connect() {
        // Disabled right away on the event thread so a second click cannot start another thread
        // while this one runs.
        connectButton.setEnabled( false );

        new Thread() {
            public void run() {
                if ( !connected ) {

                    logArea.setText( "En attente de client ...\n" );

                    // Set before the attempt so that a concurrent check sees the connection as
                    // taken; the catch below clears it again on failure.
                    connected = true;
                    String port = portField.getText();
                    try {
                    	
                    	// The establishment is always the one with id 2; its Partv record, looked
                    	// up by the id the establishment holds, is passed with it to open the
                    	// connection.
                    	IEtablissementService etablissementService = (IEtablissementService)SpringContextHolder.getBean("etablissementService");
                    	IPartvService partvService = (IPartvService)SpringContextHolder.getBean("partvService");
                    	Etablissement etab = etablissementService.getEtablissementParId(2);
                    	Partv partv = partvService.getPartvParId(etab.getPartv());
                    	tvConnection = new com.torvavel.roomservice.tv.eona.connexion.TvConnection();
                    	tvConnection.open(partv, etab);
                    	
                    	boolean login = tvConnection.login();
                    	// The port text is used here only for the message; open receives only the
                    	// Partv and Etablissement records.
                    	String log = "Connect\ufffd, adresse  port="+port+ " login="+login;
                    	System.out.println(log);
                    	
                    } catch (Exception e) {
						e.printStackTrace();
						connected = false;
					}

                    // Re-enables the button only when the attempt failed, leaving it greyed while
                    // connected.
                    connectButton.setEnabled( !connected );
                } else {
                    connectButton.setEnabled( false );
                    System.out.println( "Already connected !" );
                }
            }
        }.start();

    }
    
    private boolean clientConnected = false;
    /**
     * Built on the typed port by openClient and released by disconnectClient or onShutdown.
     */
    private ClientFias fiasClient;
    private static final String DATE_FORMAT_PATTERN = "yyMMdd";
    
    private void openClient() {
        connectClientButton.setEnabled( false );

        new Thread() {
            public void run() {

                if (!clientConnected) 
                {
                    String port = portField.getText();

                	try {
                	// A port that is not a number throws here; the flag then stays false and the
                	// button below becomes clickable again.
                	fiasClient = new ClientFias(Integer.parseInt(port));
                	clientConnected = fiasClient.connect();
                	} catch (NumberFormatException e) {
                		e.printStackTrace();
                	}
                    connectClientButton.setEnabled( !clientConnected );
                }
            }
        }.start();
    }

    private void disconnect() {

        new Thread() {
            public void run() {

                if (connected) {

                    // The flag change and the close run on the event thread, after which the
                    // connect button is enabled again; when not connected nothing happens and the
                    // button is left as it is.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            
                            connected = false;
                            tvConnection.close();
                            connectButton.setEnabled( !connected );
                        }
                    });
                }
            }
        }.start();
    }
    
    private void disconnectClient() {

        new Thread() {
            public void run() {

                if (clientConnected) {
                    
                    // Mirrors disconnect, for the FIAS client and its own button.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            
                            clientConnected = false;
                            fiasClient.disconnect();
                            connectClientButton.setEnabled( !clientConnected );
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Reads the command pane on a background thread and handles its lines in order; stepMode true
     * stops after the first line that is printed or sent and leaves the remaining text in the
     * pane.
     */
    private void sendCommands( final boolean stepMode ) {

        sendButton.setEnabled( false );
        stepButton.setEnabled( false );

        new Thread() {
            public void run() {

                // Without a TV connection nothing is sent and both buttons are enabled again.
                if ( !connected ) {
                    sendButton.setEnabled( true );
                    stepButton.setEnabled( true );
                    return;
                }

                commandArea.setEnabled( false );

                 String commandes = commandArea.getText();
                // Splitting on newline drops trailing empty strings, so a final newline adds no
                // extra line.
                String[] cdes = commandes.split("[\n]");

                String commandeOriginale=null;
                int position = 0;
                for (String commande : cdes) {
					// Advanced before anything can fail or be skipped, so it always points just
					// past the current line and its newline in the original text.
					position += commande.length() + 1;
					try {
						commandeOriginale = commande;
						// Strips the carriage return left by Windows-style line endings before the
						// text is checked or sent.
						commande = commande.replaceAll("[\r\n]", "");
						// Lines starting with # are not sent; they are printed with a timestamp to
						// the log pane as markers.
						if (commande.startsWith("#")) {
							String commentaire = commande;
							System.out.println(new Date().toLocaleString() + " : " + commentaire);
						} else {
							if (commande == null || commande.trim().isEmpty()) {
								// Blank lines skip the step handling below, so in step mode they
								// are passed over and the next non-blank line is the one
								// processed.
								continue;
							}

								// Fills the date and time fields first, then adds the frame bytes,
								// so the framed text carries the final field values.
								commande = fillDateTime(commande);
								commande = wrapFrame(commande);
								tvConnection.send(commande, true);
								
						}
					} catch (Exception e) {
						// A failure on one line is printed and the loop goes on, so in step mode
						// that line still counts as the step.
						e.printStackTrace();
					}
					
					// step mode: send only the first line and keep the rest in the area
					if( stepMode == true ) {
                        if( !commandes.isEmpty() ) {

                            // position counts each line read plus the \n that split removed: for
                            // "A\nB" the first line "A" gives 2, so substring(2) leaves "B" in the area.
                            if( commandes.length() > position ) {

                                commandes = commandes.substring( position );
                                commandArea.setText( commandes );
                                break;
                                
                            } else {
                                commandArea.setText( "" );
                                break;
                            }
                        } else {
                            commandArea.setText( "" );
                            break;
                        }
                    } else {
                        // In normal mode the pane is cleared after each processed line while the
                        // loop keeps working from the copy read before it started.
                        commandArea.setText( "" );
                    }
                }

				commandArea.setEnabled( true );
				sendButton.setEnabled( true );
				stepButton.setEnabled( true );

                // Scrolls the log to its bottom so the newest output is in view.
                JScrollBar sb = logScroll.getVerticalScrollBar();
                sb.setValue( sb.getMaximum() );

                logScroll.repaint();
                commandScroll.repaint();
            }
        }.start();
    }

	/**
	 * Shared by all fillDateTime calls; yyMMdd and HHmmss each give six digits.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat( DATE_FORMAT_PATTERN );
	private static final String TIME_PATTERN = "HHmmss";
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat( TIME_PATTERN );
	/**
	 * Control characters 2 and 3 delimit each frame sent.
	 */
	private static final char	STX	= (char) 2;
	private static final char	ETX	= (char) 3;


	// replaces empty |DA| and |TI| fields with the current date and time
	private String fillDateTime( final String commande ) {
		// One Date serves both fields so date and time agree; replace substitutes every empty
		// occurrence and a field already holding digits does not match, so at 14:05:09 "|TI|"
		// becomes "|TI140509|".
		Date now = new Date();
		String commande_=commande;
		// Tests the unmodified input; replacing the date field cannot create a time field, so the
		// result is the same as testing commande_.
		if( commande.indexOf( "|DA|" ) !=-1 ) {
			String da = dateFormat.format( now );
			commande_ = commande_.replace( "|DA|", "|DA" + da + "|" );
		}
		if( commande.indexOf( "|TI|" ) !=-1 ) {
			String ti = timeFormat.format( now );
			commande_ = commande_.replace( "|TI|", "|TI" + ti + "|" );
		}
		return commande_;
	}

	// surrounds the command with STX/ETX when they are missing
	private String wrapFrame( String commande ) {
		// Each check looks anywhere in the text, not just at the ends: "AB" becomes STX AB ETX,
		// while a line already holding an STX in the middle only gets the ETX appended.
		if( commande.indexOf( STX ) == -1 )
			commande = STX + commande;
		if( commande.indexOf( ETX ) == -1 )
			commande += ETX;

		return commande;
	}

    /**
     * Must run before these components are added, which layout ensures by calling it first; the
     * port field starts at 18750 and is read by connect for its message and by openClient as the
     * client port.
     */
    public void createButtons() {

        connectButton = new JButton( "Connexion" );
        connectButton.addActionListener( new ConnectListener() );
        
        connectClientButton = new JButton( "Connexion client" );
        connectClientButton.addActionListener( new ConnectClientListener() );        
        

        disconnectButton = new JButton( "Deconnexion" );
        disconnectButton.addActionListener( new DisconnectListener() );
        
        disconnectClientButton = new JButton( "Deconnexion client" );
        disconnectClientButton.addActionListener( new DisconnectClientListener() );        

        portField = new JTextField();
        portField.setColumns( 4 );
        portField.setText( "18750" );

        // Both panes start at 20 rows by 74 columns, which sets their preferred size for pack.
        commandArea = new JTextArea( 20, 74 );
        commandArea.setEditable( true );
        commandArea.setAutoscrolls( true );
        commandScroll = new JScrollPane( commandArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
        commandScroll.setAutoscrolls( true );

        logArea = new JTextArea( 20, 74 );
        // The log pane is read-only; it is filled through the redirected output stream.
        logArea.setEditable( false );
        logArea.setAutoscrolls( true );
        logScroll = new JScrollPane( logArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        		JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
        logScroll.setAutoscrolls( true );

        sendButton = new JButton( "Envoyer" );
        sendButton.addActionListener( new SendListener() );

        stepButton = new JButton( "Pas \ufffd pas" );
        stepButton.addActionListener( new StepListener() );
    }
    
    /**
     * Both standard streams share one PrintStream, so stack traces are interleaved with normal
     * output in logArea.
     */
    private void redirectOutput() {
        
    	logOutput = new com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream( logArea, "log_serveur");
        PrintStream ps = new PrintStream( logOutput );
        System.setOut( ps );
        System.setErr( ps );
    }
    /**
     * Opens or closes the TV post of the AbonnesRoom whose id is typed in roomIdField; the opening
     * flag given at construction picks the action.
     */
    class TvPosteListener implements ActionListener {
    	
    	private boolean opening = false;
    	private String				savedText;
    	
    	private TvPosteListener() {
    	}
    	
    	public TvPosteListener(boolean open){
    		this.opening = open;
    	}

        public void actionPerformed( ActionEvent e ) {
            try {
				String idAboTxt = roomIdField.getText();
				IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService)SpringContextHolder.getBean("abonnesRoomService");
				
				// A non-numeric id throws here and is printed by the catch below, so nothing is
				// sent.
				Integer idAbo = Integer.parseInt(idAboTxt);
				
				AbonnesRoom abonnes = abonnesRoomService.getAbonnesRoomParId(idAbo);
				
				if(abonnes != null) {
					System.out.println("Abonnes nom="+abonnes.getNom());
					
					// The call reaches tvConnection only when both the AbonnesRoom and its
					// occupied Chambre are found; otherwise a message naming the id is printed.
					Chambre chambre = abonnesRoomService.getChambresOuCabinesOccupeesParAbonnes(idAbo);
					if(chambre != null) {
						System.out.println("Chambre nom/poste tv"+chambre.getChambre()+"/"+chambre.getPostetv());
						
						if (opening){
							tvConnection.openChambre(abonnes, chambre);

						} else {
							tvConnection.closeChambre(abonnes, chambre);

						}
						
					} else {
						System.out.println("\tXXX PAS DE CHAMBRE POURT L'ABONNE ID="+idAbo);
					}
					
				} else {
					System.out.println("XXX PAS D'ABONNES AVEC l'ID="+idAboTxt);
				}
				
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
            
        }
    }
    /**
     * Created by layout and read by initDivider, which must therefore run after layout.
     */
    private JSplitPane splitPane = null;
    private JTextField roomIdField;

    public void layout( Container pane ) {
    	
    	createButtons();

        JPanel connexionPanel = new JPanel();
        connexionPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
        
        connexionPanel.add( portField );
       connexionPanel.add( connectButton );
       connexionPanel.add( disconnectButton );
       connexionPanel.add( connectClientButton );
       connexionPanel.add( disconnectClientButton );
       
        // Commands go in the left pane, log output in the right.
        splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, commandScroll, logScroll );

        JPanel envoyerPanel = new JPanel();
        envoyerPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
        envoyerPanel.add( sendButton );
        envoyerPanel.add( stepButton );
        
        
        roomIdField = new JTextField();
        roomIdField.setPreferredSize(new Dimension(50, 24));
        JButton fermerPosteTVBtn = new JButton("Fermer");
        JButton ouvrirPosteTVBtn = new JButton("Ouvrir");
        // Two listener instances share the same lookup code and differ only by the flag.
        fermerPosteTVBtn.addActionListener(new TvPosteListener(false));
        ouvrirPosteTVBtn.addActionListener(new TvPosteListener(true));
        envoyerPanel.add(new JLabel("ID ABONNE ROOM : ")); 
        envoyerPanel.add( roomIdField );
        envoyerPanel.add( ouvrirPosteTVBtn );
        envoyerPanel.add( fermerPosteTVBtn );
        

        pane.add( connexionPanel, BorderLayout.NORTH );
        pane.add( splitPane, BorderLayout.CENTER );
        pane.add( envoyerPanel, BorderLayout.SOUTH );


    }

    public ServeurEONAUI( String name ) {
        super( name );
        
        // The hook runs when the JVM ends, including when EXIT_ON_CLOSE closes the window, and
        // tidies up through onShutdown.
        Runtime.getRuntime().addShutdownHook( new Thread() {
            public void run() {
                onShutdown();
            }
        } );
        
        // Kept fixed while being built; createAndShow makes it resizable once sized.
        setResizable( false );

    }
    
	private void onShutdown() {
		
		// Printed through the redirected stream before logOutput is closed at the end, so this
		// message can still reach it.
		System.out.println( "END APP" );

		// The connections are closed directly on this thread.
		if (clientConnected)
			fiasClient.disconnect();
		// The flags decide what is closed, so a connection whose attempt failed is not closed
		// here.
		if (connected)
			tvConnection.close();
		
        if ( logOutput != null )
            logOutput.close();
    }


}
