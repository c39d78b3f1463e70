/*
 * Swing window for driving a FiasConnection (server side) and a ClientFias (client side) by hand
 * on one port, with a command editor on the left and a log on the right. Each button listener
 * forwards to a private method, which runs its work on a new thread and records link state in
 * serverConnected and clientConnected. Those flags gate sending, disconnecting and shutdown
 * cleanup. Lines typed in the editor are split on newlines: lines starting with # are only echoed,
 * and other lines get their date/time tokens filled and STX/ETX markers added before they are
 * passed to fiasClient. Once redirectConsole runs, System.out and System.err write into the log
 * area.
 */
package com.torvavel.roomservice.aastra.fias.simulation;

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
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ServeurFiasUI extends JFrame {

	/**
	 * Stream behind the redirected System.out/System.err; redirectConsole sets it and onShutdown
	 * closes it.
	 */
	com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream logStream = null;
	com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream logStreamCopy = null;
	
	private JButton connectButton;
	private JButton disconnectButton;
	private JButton sendButton;
	private JButton stepButton;
	private JButton clientConnectButton;
	private JButton clientDisconnectButton;

	private JTextField portField;
	
	private JTextArea commandArea;
	private JTextArea logArea;
	
	private JScrollPane commandScroll;
	private JScrollPane logScroll;

	/**
	 * Replaced on each connect attempt; sendCommands and the close paths use it only while
	 * serverConnected is true.
	 */
	private com.torvavel.roomservice.aastra.fias.connexion.FiasConnection fiasClient;
	
	
	/**
	 * If the look-and-feel class cannot be set, the exception is swallowed and the default look
	 * stays. The window is then built on the event-dispatch thread.
	 */
	public static void main(String[] args) {
		
		try {
			UIManager.setLookAndFeel(
		            "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) { }
		
		//Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
		EventQueue.invokeLater(new Runnable() {
            @Override
			public void run() {
                createAndShowGui();
            }
        });

	}

	/**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event-dispatching thread.
     */
    private static void createAndShowGui() {
        //Create and set up the window.
    	ServeurFiasUI frame = new ServeurFiasUI("Serveur FIAS");
        // Closing the window exits the JVM, which runs the shutdown hook registered in the
        // constructor, so links still open are closed.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        //Set up the content pane.
        frame.buildLayout(frame.getContentPane());
        //Display the window.
        frame.pack();
        frame.setVisible(true);

        // The size is set after pack so the frame takes two thirds of the screen in each
        // direction. For example, a 1920x1080 screen gives 1280x720, placed at (320,180) so it
        // sits centred.
        int wScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int hScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        frame.setSize(new Dimension((int)(wScreen/1.5),(int)(hScreen/1.5)));
        
        int wFrame = frame.getWidth();
        int hFrame = frame.getHeight();
        frame.setLocation((wScreen - wFrame) / 2, (hScreen - hFrame) / 2);

        // This undoes the setResizable(false) from the constructor.
        frame.setResizable(true);
        
        
        // Placer le séparateur
        frame.centerDivider();
        
        
        // Rediriger la sortie console sur la zone de texte
        frame.redirectConsole();

    }
	
    
    /**
     * Permet de placer le séparateur au tiers du panneau
     */
    private void centerDivider() {
    	// Uses the split pane's current width, so it must run after the frame has been sized and
    	// shown. A width of 900 puts the divider at 300.
    	int largeurSplitPanel = (int) mainSplit.getSize().getWidth();
    	mainSplit.setDividerLocation(largeurSplitPanel / 3);	
    }
    
    /**
     * Each listener only forwards to the outer frame's method.
     */
    class ConnectListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.connectServer();
		}
    	
    }

    class ClientConnectListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.connectClient();
		}
    	
    }
    
    
    class SendListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.sendCommands(false);
		}
    	
    }
    
    class DisconnectListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.disconnectServer();
		}
    	
    }

    class ClientDisconnectListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.disconnectClient();
		}
    	
    }
    
    class StepListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ServeurFiasUI.this.sendCommands(true);
		}
    	
    }
    
    
    /**
     * True from the start of a connect attempt until the attempt fails or
     * disconnectServer/onShutdown clears it. sendCommands does nothing while it is false.
     */
    private boolean serverConnected = false;
    
    /**
     * On se connecte au serveur
     */
    private void connectServer() {
    	
    	// The button is disabled on the event thread before the worker starts, so repeated clicks
    	// cannot start a second attempt. It is re-enabled only if the attempt fails.
    	this.connectButton.setEnabled(false);
    	
		new Thread() {
			public void run() {
				if (!serverConnected) {
			    	logArea.setText("En attente de client ...\n");
					// The flag is set before connecting, so the catch block has to reset it when
					// the attempt fails.
					serverConnected = true;
					String port = portField.getText();
					
					try {
						fiasClient = new com.torvavel.roomservice.aastra.fias.connexion.FiasConnection();
						// A non-numeric port makes Integer.parseInt throw NumberFormatException,
						// which lands in the catch block; the flag is cleared there and the button
						// comes back.
						fiasClient.Raised(Integer.parseInt(port));
						
						// The login result is only written to the log. A false login still leaves
						// serverConnected true.
						boolean login = fiasClient.login();
						
						String log = "Connect\ufffd, adresse  port=" + port + " login=" + login;
						System.out.println(log);
						
					}
					catch (Exception e) {
						e.printStackTrace();
						serverConnected = false;
					}
					connectButton.setEnabled(!serverConnected);
				}
				else {
					connectButton.setEnabled(false);
					System.out.println("Already connected !");
				}
			}
		}.start();
    	
    }
    
    private boolean clientConnected = false;
    /**
     * A new ClientFias is created on each connect attempt.
     */
    private ClientFias client;
    
    /**
     * On connecte le client
     */
    private void connectClient() {
    	
    	this.clientConnectButton.setEnabled(false);
    	
		new Thread() {
			public void run() {
				if (!clientConnected) {
					String port = portField.getText();

					try {
						// Only NumberFormatException is caught. In that case clientConnected keeps
						// its previous false value and the button is re-enabled below.
						client = new ClientFias(Integer.parseInt(port));
						// The button stays disabled only when client.connect() reports success.
						clientConnected = client.connect();
					}
					catch (NumberFormatException e) {
						e.printStackTrace();
					}
					clientConnectButton.setEnabled(!clientConnected);
				}
			}
		}.start();
    	
    }
    
    /**
     * On deconnecte le serveur
     */
    private void disconnectServer() {
		// The flag is checked on a new thread, but the close and the button update are posted back
		// to the event-dispatch thread.
		new Thread() {
			public void run() {
				if (serverConnected) {
	                //Schedule a job for the event-dispatching thread:
	                SwingUtilities.invokeLater(new Runnable() {
	                    @Override
						public void run() {
							serverConnected = false;
			                fiasClient.close();
			                connectButton.setEnabled(!serverConnected);
	                    }
	                });
	                
				}
			}
		}.start();
		
    }
    
    /**
     * On deconnecte le client
     */
    private void disconnectClient() {
		new Thread() {
			public void run() {
				if (clientConnected) {
	                //Schedule a job for the event-dispatching thread:
	                SwingUtilities.invokeLater(new Runnable() {
	                    @Override
						public void run() {
							clientConnected = false;
			                // The flag is cleared before disconnect is called, so a later
			                // disconnect click or the shutdown hook skips this client.
			                client.disconnect();
			                clientConnectButton.setEnabled(!clientConnected);
	                    }
	                });
	                
				}
			}
		}.start();
		
    }
    
    /**
     * On envoie les commandes (toutes, ou une seule en mode pas a pas)
     */
    private void sendCommands(final boolean stepByStep) {
		// Runs on a worker thread and only while the server link is up. In normal mode every line
		// is processed and the editor ends empty. In step mode, leading blank lines are dropped,
		// then one comment or command line is handled and removed from the editor, and the loop
		// stops.
		new Thread() {
			public void run() {
				if (serverConnected) {
	    					sendButton.setEnabled(false);
	    					commandArea.setEnabled(false);
	                    	String commandes = commandArea.getText();
	
	                    	// The text is split on \n only. A \r left from CRLF text is stripped
	                    	// per line below, and String.split drops trailing empty strings.
	                    	String[] cdes = commandes.split("[\n]");
	
	                    	String commandeOriginale = null;
	                    	
	                    	for (String commande : cdes) {
	                    		
	                    		try {
	                        		// Keeps the raw line, including any \r, so its exact length
	                        		// can be cut from commandes in step mode.
	                        		commandeOriginale = commande;
	                    			commande = commande.replaceAll("[\r\n]","");
	    	                    	// Comment lines are only echoed to the log, not sent. In step
	    	                    	// mode a comment line still counts as one step.
	    	                    	if (commande.startsWith("#")) {
	    	                    		String commentaire = commande;
	    	                    		
	    	                    		System.out.println(new Date().toLocaleString() + " : " + commentaire);
	    	                    	
	    	                    	}
	    	                    	else if (commande == null || commande.trim().isEmpty()) {
	    	                    		if (stepByStep) {
	    	                    			// In step mode a blank line is cut from the front of
	    	                    			// commandes so that later steps line up. Math.min
	    	                    			// keeps the substring in range when the blank line is
	    	                    			// the last one and has no trailing newline.
	    	                    			commandes = commandes.substring(Math.min(commandes.length(), commandeOriginale.length() + 1));
	    	                    		}
	    	                    		continue;
	    	                    	}
		                    		else {
		                    		
		                        		// Mettre a date les date et heure
		                    			commande = applyDateTimeTokens(commande);
		                        		
		                        		commande = addFrameMarkers(commande);
		                        		
		                        		fiasClient.Raised(commande, true);
		                    		}
							} 
	                    	catch (Exception e) {
								e.printStackTrace();
							}
	                    	
							// For example, with "A\nB", commandes has length 3 and the original
							// "A" has length 1, so substring(2) leaves "B" in the editor for the
							// next step. If only the current line remains, the editor is cleared.
							if (stepByStep) {
								if (!commandes.isEmpty()) {
									if (commandes.length() > commandeOriginale.length()) {
										commandes = commandes.substring(commandeOriginale.length() + 1);
										commandArea.setText(commandes);
										break;
									}
									else {
										commandArea.setText("");
										break;
									}
									
								}
								else {
									commandArea.setText("");
									break;
								}
								
							}
							else {
								// The editor is cleared after each processed line, but the loop
								// iterates over the cdes array, so every line is still processed.
								commandArea.setText("");
							}
	                    	
	                    }
	    				commandArea.setEnabled(true);
	                    sendButton.setEnabled(true);

	                    // Faire defiler le journal jusqu'en bas
	                    JScrollBar sb = logScroll.getVerticalScrollBar();
	                    sb.setValue(sb.getMaximum());
	                    logScroll.repaint();
	                    commandScroll.repaint();
				}
			}

		}.start();
		
    }
    
	/**
	 * SimpleDateFormat keeps internal state, and several send threads can run at once, hence the
	 * synchronized blocks in applyDateTimeTokens.
	 */
	private static final String DATE_PATTERN = "yyMMdd";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
	private static final String TIME_PATTERN = "HHmmss";
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(TIME_PATTERN);
    
    /**
     * Remplacer les "tokens" de date et heure
     * 
     * @param commande
     * @return
     */
    private String applyDateTimeTokens(String commande) {
		// Mettre a date les date et heure
		Date now = new Date();
		// Every empty |DA| becomes |DA followed by the date as yyMMdd|, and every |TI| becomes |TI
		// followed by HHmmss|. Both use the same now, so date and time are taken from one instant.
		if (commande.indexOf("|DA|") != -1) {
			String da;
			synchronized (DATE_FORMAT) {
				da = DATE_FORMAT.format(now);
			}
			commande = commande.replace("|DA|", "|DA" + da + "|");
		}
		if (commande.indexOf("|TI|") != -1) {
			String ti;
			synchronized (TIME_FORMAT) {
				ti = TIME_FORMAT.format(now);
			}
			commande = commande.replace("|TI|", "|TI" + ti + "|");
		}
		return commande;
    }
    
    /**
     * Control characters that frame each message sent to fiasClient.
     */
    private static final char STX = 0x02;
    private static final char ETX = 0x03;
    
    /**
     * STX is prepended only if none appears anywhere in the line, and ETX is appended only if none
     * appears anywhere. So "ABC" becomes STX+"ABC"+ETX, and a line typed with its own markers
     * passes unchanged.
     */
    private String addFrameMarkers(String commande) {
		if (commande.indexOf(STX) == -1) {
			commande = STX + commande;
		}
		if (commande.indexOf(ETX) == -1) {
			commande = commande + ETX;
		}
		return commande;
    }

    
	/**
	 * Must run before buildLayout places the components. The default port 18750 is read by both
	 * the server and the client connect.
	 */
	public void createComponents() {
		connectButton = new JButton("Connexion");
		connectButton.addActionListener(new ConnectListener());	
		clientConnectButton = new JButton("Connexion client");
		clientConnectButton.addActionListener(new ClientConnectListener());
		disconnectButton = new JButton("Deconnexion");
		disconnectButton.addActionListener(new DisconnectListener());	
		clientDisconnectButton = new JButton("Deconnexion client");
		clientDisconnectButton.addActionListener(new ClientDisconnectListener());
		
		portField = new JTextField();
		portField.setColumns(4);
		portField.setText("18750");
		
		commandArea = new JTextArea(20, 74);
        commandArea.setEditable(true);
		commandArea.setAutoscrolls(true);
		
		commandScroll = new JScrollPane(commandArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		commandScroll.setAutoscrolls(true);

		logArea = new JTextArea(20, 74);
        logArea.setEditable(false);
		logArea.setAutoscrolls(true);
		
		logScroll = new JScrollPane(logArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		logScroll.setAutoscrolls(true);
		
		sendButton = new JButton("Envoyer");
		sendButton.addActionListener(new SendListener());
		stepButton = new JButton("Pas \ufffd pas");
		stepButton.addActionListener(new StepListener());
		
	}
	

	/**
	 * Once this runs, output from every thread, including stack traces printed in the catch
	 * blocks, goes to logArea. Output before this call goes to the original console.
	 */
	private void redirectConsole() {
        logStream = new com.torvavel.roomservice.aastra.fias.simulation.TextAreaOutputStream(logArea, "log_serveur");
        
        PrintStream ps = new PrintStream(logStream);
        System.setOut(ps);
        System.setErr(ps);	
	}
	
	
	/**
	 * Null until buildLayout runs; centerDivider relies on it.
	 */
	private JSplitPane mainSplit = null; 
	
    /**
     * The content pane uses BorderLayout: connection controls at the top, the editor/log split in
     * the centre, and the send buttons at the bottom.
     */
    public void buildLayout(Container pane) {

    	// Creer les composants
    	createComponents();

    	JPanel connexionPanel = new JPanel();
    	connexionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    	connexionPanel.add(portField);
    	connexionPanel.add(connectButton);
    	connexionPanel.add(disconnectButton);
    	connexionPanel.add(clientConnectButton);
    	connexionPanel.add(clientDisconnectButton);
    	
    	mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, commandScroll, logScroll);

    	JPanel envoyerPanel = new JPanel();
    	envoyerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    	envoyerPanel.add(sendButton);
    	envoyerPanel.add(stepButton);
    	
    	pane.add(connexionPanel, BorderLayout.NORTH);
    	pane.add(mainSplit, BorderLayout.CENTER);
    	pane.add(envoyerPanel, BorderLayout.SOUTH);
    }

    public ServeurFiasUI(String name) {
        super(name);
        
        // Ajout d'un hook pour fermer la connexion si elle reste ouverte a la fermeture de l'application
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				onShutdown();
			}
		});
		
        // Non redimentionnable
        this.setResizable(false);

    }

    /**
     * Operations d'arret de l'applicatif
     */
    private void onShutdown() {
		// Runs on the shutdown-hook thread. Each flag is cleared before its link is closed. "END
		// APP" is written while the log stream is still open.
		System.out.println("END APP");
		
		if (clientConnected) {
			clientConnected = false;
			client.disconnect();
		}

		if (serverConnected) {
			serverConnected = false;
			fiasClient.close();
		}
		
		// Fermer le flux de la console
		if (logStream != null) {
			// Closed last so the messages above can still reach the log.
			logStream.close();
		}
    }

}
