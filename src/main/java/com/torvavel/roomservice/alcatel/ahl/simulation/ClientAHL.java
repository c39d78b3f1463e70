package com.torvavel.roomservice.alcatel.ahl.simulation;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.alcatel.ahl.protocole.AbstractAhlListener;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.Project;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IParsaeService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Programme de test du protocole AHL. Le programme simule le fonctionnement du PMS
 * ou d'une room. 
 */
@SuppressWarnings("serial")
public class ClientAHL extends JFrame implements TableModelListener {
	private JButton stepButton;
	// ip adresse par defaut si la combo des parsaes est nulle ou vide
	private static String defaultIp   = "10.9.223.241";
	private static Integer defaultPort = 2561;
	private JTable table;

	private ProtocoleAHL protocole = null;
	private boolean connected = false;

	// saisie des parametres de connexion
	private JTextField addressField;
	private JTextField portField;
	private DefaultListModel nameListModel;

	// boutons de pilotage
	private JButton connectButton;
	private JButton disconnectButton;
	private JButton sendButton;
	private JButton ackButton;
	private JButton nackButton;

	private JList nameList;

	private JComboBox parsaeCombo;

	// composant de saisie des trames de controle
	private JScrollPane inputScroll;

	// logs 
	private JScrollPane logScroll;
	private JTextArea inputArea;
	private JTextArea logArea;

	private int roomLength = ConfAHL.getInstance().getRoomExtensionLength();

	private static int caretPosition = 0;
	private static String selectedLine = null;
	private static Command currentCommand = null;
	private static Integer selectedLineIndex = null;
	private static Integer selectedLineStart = null;
	private static Integer selectedLineEnd = null;
	private IParsaeService  parsaeService = (IParsaeService)SpringContextHolder.getBean("parsaeService");
	private int historyCount = 0;

	public static void main(String[] args) {
		if (args.length > 0) defaultIp = args[0];
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e3) {
			// pas bon ben tant pis
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new ClientAHL().setVisible(true);
			}
		});
	}

	public ClientAHL() {
		initUi();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		int wFrame = 1250;
		int hFrame = 700;
		setSize(new Dimension(wFrame, hFrame));
		// On calcule la position pour la presenter au milieu
		int wScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int hScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		this.setLocation((wScreen - wFrame) / 2, (hScreen - hFrame) / 2);
		// on autorise pas sa redimension
		setResizable(false);
		setTitle(System.getProperty("os.name"));
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				onShutdown();
			}
		});
	}

	private void onDisconnect(ActionEvent evt) {
		// deconnexion : on passe le parametre connected à false
		new Thread() {
			@Override
			public void run() {
				if (connected) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// on lève le drapeau connexion pour enpêcher l'envoi
							// de trames
							connected = false;
							// We disconnect
							protocole.close();
							connectButton.setEnabled(!connected);
						}
					});
				}
			}
		}.start();
	}

	private void onConnect(ActionEvent evt) {
		// on desactive le bouton de connexion
		connectButton.setEnabled(false);
		// on lance la connexion dans un autre Thread
		new Thread() {
			@Override
			public void run() {
				if (!connected) {
					logArea.setText("Connexion en cours ... (roomExtensionLongueur=" + roomLength + ")");
					// passage à l'état connecté
					connected = true;
					String addr = addressField.getText();
					String port = portField.getText();
					try {
						// parsae selectionne dans la combo
						ParsaeItem itemParsae = (ParsaeItem) parsaeCombo.getSelectedItem();
						Parsae parsae;
						if (itemParsae != null) {
							parsae = itemParsae.getParsae();
						} else {
							// combo vide : on utilise les parametres de connexion saisis
							parsae = new Parsae();
							parsae.setLibelle("AUTRES");
							parsae.setProtocolesae(new Protocolesae());
						}
						Protocolesae protocolesae = parsae.getProtocolesae();
						protocolesae.setIpadresse(addr);
						protocolesae.setIpport(Integer.parseInt(port));

						protocole = new ProtocoleAHL(parsae, new AbstractAhlListener() {
							@Override
							public void onDisconnected() {
								System.err.println("!!!!!!!!!!!!!!! DECONNEXION RECU !!!!!!!!!!!!!!!!");
								connected = false;
								connectButton.setEnabled(!connected);
								String erreurMsg = "";
								String log = "";
								if (getError() != null) {
									erreurMsg = getError().getMessage();
								}
								log = "!!! ERREUR !!! connexion (" + erreurMsg + ") , adresse=" + addr + ", port=" + port;
								
								System.out.println(log);
								log = logArea.getText() + "\r\n" + log;
								logArea.setText(log);
							}
						});

						if (protocole != null && !protocole.isArrete()) {
							String log = "Connect\ufffd, adresse=" + addr + ", port=" + port;
							System.out.println(log);
							logArea.setText(log);
						} else {
							String log = "Connexion refus\ufffde, adresse=" + addr + ", port=" + port;
							System.out.println(log);
							log = logArea.getText() + "\r\n" + log;
							logArea.setText(log);
						}
					} catch (Exception e) {
						e.printStackTrace();
						connected = false;
						logArea.setText(e.getMessage());
					}
					connectButton.setEnabled(!connected);
				} else {
					connectButton.setEnabled(false);
					System.out.println("Already connected !");
				}
			}
		}.start();
	}

	private void onSend(ActionEvent evt) {
		// on envoi les trames dans un thread à part
		new Thread() {
			@Override
			public void run() {
				if (connected) {
					sendButton.setEnabled(false);
					inputArea.setEnabled(false);
					String commandes = inputArea.getText();

					// les trames sont separees par la touche return
					String[] cdes = commandes.split("\r\n|\r|\n");
					// on efface le composant de saisie
					inputArea.setText("");
					for (String commande : cdes) {
						try {
							commande = commande.replaceAll("[\r\n]", "");
							if (commande.startsWith("#")) {
								// c'est un commentaire on l'affiche et on passe a la suite
								String commentaire = commande;
								System.out.println(new Date().toLocaleString() + " : " + commentaire);
								String logRep = logArea.getText() + "\r\n" + commentaire;
								logArea.setText(logRep);
							} else {
								if (commande != null && !commande.trim().isEmpty()) {
									// on ajoute le STX et ETX + le CRC
									commande = wrapTrame(commande);
									String cdeLib = commandType(commande);

									// affichage log : trame envoyee
									String logSend = logArea.getText() + "\r\n"
										+ "(" 
										+ (++historyCount) 
										+ ") -> [" + commande + "] (cde=" + cdeLib + ",lg=" + commande.length() + ")";
									logArea.setText(logSend);
									// decodage de la commande saisie par l'utilisateur
									Command cdeAHL = com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(commande, roomLength);
									String reponse = null;
									// si on a bien une commande valide
									if (cdeAHL != null) {
										// envoi de la commande
										reponse = protocole.executeCommand(cdeAHL);
									} else {
										// on l'envoi 'en brut' 
										reponse = protocole.sendAndReceive(commande);

									}
									// le type de la reponse
									String repCdeLib = commandType(reponse);
									String logRep = logArea.getText() + "\r\n"
										+ "(" 
										+ (++historyCount) 
										+ ") <- [" + reponse + "] (cde=" + repCdeLib + ",lg=" + reponse.length() + ")";

									if ("Reply".equals(repCdeLib)) {
										// decodage des champs de la reponse
										RecordR reply = (RecordR) com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(reponse, roomLength);
										String status = reply.getSuffix().getValeur();
										char action    = status.charAt(0);
										char condition = status.charAt(1);
										String actionMsg = com.torvavel.roomservice.reponsesae.ReponseAHL.ACTION_LABELS.get(String.valueOf(action));
										String conditionMsg = com.torvavel.roomservice.reponsesae.ReponseAHL.CONDITION_LABELS.get(String.valueOf(condition));
										logRep += "\r\n\t ACTION    : " + action + " = " + actionMsg;
										logRep += "\r\n\t CONDITION : " + condition + " = " + conditionMsg;
									}
									logArea.setText(logRep);
								}
							}

						} catch (StringIndexOutOfBoundsException e2) {
							// capture pour la mauvaise saisie des commandes / trames
							String log = logArea.getText();
							if (e2.getCause() != null) {
								log += "\r\n" + "(Commande mal form\ufffde) : " + e2.getCause().getMessage();
							} else {
								log += "\r\n" + "(Commande mal form\ufffde) : " + e2.getMessage();
							}
							logArea.setText(log);

							e2.printStackTrace();
						} catch (Exception e) {
							String log = logArea.getText();
							if (e.getCause() != null) {
								log += "\r\n" + e.getCause().getMessage();
							} else {
								log += "\r\n" + e.getMessage();
							}
							logArea.setText(log);
							e.printStackTrace();
						}
					}
					inputArea.setEnabled(true);
					sendButton.setEnabled(true);
					// on positionne la scrollbar de l'historique à la fin
					JScrollBar sb = logScroll.getVerticalScrollBar();

					sb.setValue(sb.getMaximum());
					logScroll.repaint();
					inputScroll.repaint();

				}
			}
		}.start();
	}

	/**
	 * Envoi de la ligne courante de la zone de saisie des commandes
	 * @param evt
	 */
	private void onStepSend(ActionEvent evt) {
		// on envoi la trame dans un thread à part
		new Thread() {
			@Override
			public void run() {
				if (connected) {
					stepButton.setEnabled(false);
					inputArea.setEnabled(false);
					String commandes = inputArea.getText();

					// les trames sont separees par la touche return
					String[] cdes = commandes.split("[\r\n]");
					String text = inputArea.getText();
					for (String commande : cdes) {
						try {
							String ligne = commande;
							commande = commande.replaceAll("[\r\n]", "");
							if (commande.startsWith("#")) {
								// c'est un commentaire on l'affiche et on passe a la suite
								String commentaire = commande;
								System.out.println(new Date().toLocaleString() + " : " + commentaire);
								String logRep = logArea.getText() + "\r\n" + commentaire;
								logArea.setText(logRep);
							} else {
								if (commande == null || commande.trim().isEmpty()) {
									inputArea.setText(text.length() > ligne.length() ? text.substring(ligne.length() + 1) : "");
									break;
								}
								// on ajoute le STX et ETX + le CRC
								commande = wrapTrame(commande);
								String cdeLib = commandType(commande);

								// affichage log : trame envoyee
								String logSend = logArea.getText() + "\r\n"
									+ "(" 
									+ (++historyCount) 
									+ ") -> [" + commande + "] (cde=" + cdeLib + ",lg=" + commande.length() + ")";
								logArea.setText(logSend);

								String reponse = null;
								reponse = protocole.sendAndReceive(commande);

								// le type de la reponse
								String repCdeLib = commandType(reponse);
								String logRep = logArea.getText() + "\r\n"
									+ "(" 
									+ (++historyCount) 
									+ ") <- [" + reponse + "] (cde=" + repCdeLib + ",lg=" + reponse.length() + ")";

								if ("Reply".equals(repCdeLib)) {
									// decodage des champs de la reponse
									RecordR reply = (RecordR) com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(reponse, roomLength);
									String status = reply.getSuffix().getValeur();
									char action    = status.charAt(0);
									char condition = status.charAt(1);
									String actionMsg = com.torvavel.roomservice.reponsesae.ReponseAHL.ACTION_LABELS.get(String.valueOf(action));
									String conditionMsg = com.torvavel.roomservice.reponsesae.ReponseAHL.CONDITION_LABELS.get(String.valueOf(condition));
									logRep += "\r\n\t ACTION    : " + action + " = " + actionMsg;
									logRep += "\r\n\t CONDITION : " + condition + " = " + conditionMsg;
								}
								logArea.setText(logRep);
							}
							if (!text.isEmpty()) {
								if (text.length() > ligne.length()) {
									// 1 de plus pour le retour chariot
									text = text.substring(ligne.length() +1);
									inputArea.setText(text);
									break;
								} else {
									inputArea.setText("");
									break;
								}
							} else {
								inputArea.setText("");
								break;
							}
						} catch (StringIndexOutOfBoundsException e2) {
							// capture pour la mauvaise saisie des commandes / trames
							String log = logArea.getText();
							if (e2.getCause() != null) {
								log += "\r\n" + "(Commande mal form\ufffde) : " + e2.getCause().getMessage();
							} else {
								log += "\r\n" + "(Commande mal form\ufffde) : " + e2.getMessage();
							}
							logArea.setText(log);

							e2.printStackTrace();
							break;
						} catch (Exception e) {
							String log = logArea.getText();
							if (e.getCause() != null) {
								log += "\r\n" + e.getCause().getMessage();
							} else {
								log += "\r\n" + e.getMessage();
							}
							logArea.setText(log);
							e.printStackTrace();
							break;
						}
					}
					inputArea.setEnabled(true);
					stepButton.setEnabled(true);
					// on positionne la scrollbar de l'historique à la fin
					JScrollBar sb = logScroll.getVerticalScrollBar();
					sb.setValue(sb.getMaximum());
					logScroll.repaint();
					inputScroll.repaint();

				}
			}
		}.start();
	}

	private String commandType(String commande) {
		String repCdeLib;
		Command cdeRep = com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(commande, roomLength);
		repCdeLib = "null";
		if (cdeRep != null) {
			if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn) {
				repCdeLib = "CheckIn";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.against) {
				repCdeLib = "CheckOut";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand) {
				repCdeLib = "Ack";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase) {
				repCdeLib = "Allocation";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordDollar) {
				repCdeLib = "KeepAlive";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification) {
				repCdeLib = "Modification";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments) {
				repCdeLib = "Nack";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR) {
				repCdeLib = "Reply";
			} else if (cdeRep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ) {
				repCdeLib = "ReinitialisationRequest";
			} else {
				repCdeLib = "commande inconnue";
			}
		}
		return repCdeLib;
	}

	private String wrapTrame(String trame) {
		if (trame != null && trame.length() >2) {
			String crc = "";
			crc = checksum(trame);
			crc = Project.Raised(crc, 2, Project.Alignement.DROITE, '0');
			// STX + trame + CRC + ETX
			trame = ""
				+ '\u0002'
				+ trame
				+ crc
				+ '\u0003';
		}
		return trame;
	}

	/**
	 * Calcul du checksum d'une chaine de caractère
	 * @param trame
	 * @return
	 */
	private String checksum(String trame) {
		// checksum  XOR
		int total = 0;
		for (int i = 0; i < trame.length(); i++) {
			if (i == 0) {
				char c1 = trame.charAt(i);
				total = c1;
			}
			if (i + 1 <= trame.length() - 1) {
				char c2 = trame.charAt(i + 1);
				int dc2 = c2;
				total = total ^ dc2;
			}
		}
		String hex = Integer.toHexString(total);
		hex = hex.toUpperCase();
		return hex;
	}

	private void fillList() {
		nameListModel.clear();
		try {
			String[] names = {"bob", "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"
					, "felix"};
			for (int i = 0; i < names.length; i++) {
				nameListModel.addElement(names[i]);
			}
			nameList.repaint();
		} catch (Exception e) {
		}
		nameList.setSelectedIndex(0);
	}

	/**
	 * Initialisation de l'interface graphique
	 */
	private void initUi() {
		addressField = new JTextField();
		portField = new JTextField();

		parsaeCombo = new JComboBox<ParsaeItem>();

		List<Parsae> parsaes = parsaeService.getParsae();
		if (parsaes != null && parsaes.size() > 0) {
			ParsaeItem[] dataListe = new ParsaeItem[parsaes.size() + 1];

			int i = 0;

			Parsae paraseDefaut = new Parsae();
			paraseDefaut.setLibelle("AUTRES");

			Protocolesae protocolesae = new Protocolesae();
			protocolesae.setIpadresse(defaultIp);
			protocolesae.setIpport(defaultPort);

			paraseDefaut.setProtocolesae(protocolesae);  

			// on met un elément au debut pour saisir les informations de connexion
			dataListe[i] = new ParsaeItem(paraseDefaut);
			i = 1;
			for (Parsae parsae : parsaes) {
				dataListe[i] = new ParsaeItem(parsae);
				i++;
			}
			parsaeCombo.setModel(new ParsaeComboModel(dataListe));
		}

		parsaeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent item) {
				ParsaeItem parsae = (ParsaeItem) item.getItem();

				addressField.setText(parsae.getParsae().getProtocolesae().getIpadresse());
				portField.setText(parsae.getParsae().getProtocolesae().getIpport().toString());

			}
		});

		connectButton = new JButton();
		ackButton = new JButton("ACK");
		nackButton = new JButton("NACK");
		disconnectButton = new JButton();
		// panel de connection
		JPanel panelConnect = new JPanel();

		JPanel panelFrames = new JPanel();
		JPanel panelSend = new JPanel();
		// on passe en FlowLayout pour pouvoir repositionner les controles
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));

		getContentPane().add(panelConnect);
		panelConnect.add(addressField);
		panelConnect.add(portField);
		panelConnect.add(connectButton);
		panelConnect.add(disconnectButton);
		panelConnect.add(parsaeCombo);
		panelConnect.setLayout(new FlowLayout(FlowLayout.LEFT));

		// parametres de connexion
		addressField.setColumns(20);
		addressField.setText(defaultIp);
		portField.setColumns(4);
		portField.setText(String.valueOf(defaultPort));

		// boutons pour les actions
		connectButton.setText("Connexion");
		disconnectButton.setText("Déconnexion");

		inputArea = new JTextArea(20, 74);
		inputArea.setEditable(true);
		inputArea.setAutoscrolls(true);
		inputScroll = new JScrollPane(inputArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		inputScroll.setAutoscrolls(true);

		logArea = new JTextArea(20, 74);
		logArea.setEditable(false);
		logArea.setAutoscrolls(true);
		logScroll = new JScrollPane(logArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		logScroll.setAutoscrolls(true);

		// definition de la taille du grand panel
		panelFrames.setSize(1250, 400);
		// couleur
		panelFrames.setBackground(Color.black);
		// on va permettre le placement au nord, sud, est et ouest
		panelFrames.setLayout(new BorderLayout());
		panelFrames.add(inputScroll, BorderLayout.WEST);
		panelFrames.add(logScroll, BorderLayout.EAST);
		getContentPane().add(panelFrames);

		sendButton = new JButton("Envoyer");
		stepButton = new JButton("Pas à Pas");
		panelSend.add(sendButton);
		panelSend.add(stepButton);
		panelSend.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelSend.setPreferredSize(new Dimension(1000, 35));
		getContentPane().add(panelSend);

		JPanel panelTable = new JPanel();
		panelTable.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelTable.setPreferredSize(new Dimension(1000, 400));
		table = new JTable();
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(500, 175));

		table.setFillsViewportHeight(true);
		panelTable.add(scrollPane);
		getContentPane().add(panelTable);

		// bouton pour effacer le journal
		JButton effacerButton = new JButton("Effacer");
		panelSend.add(effacerButton);
		effacerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				clearLog();
			}
		});

		// bouton ACK
		// NACK
		panelSend.add(ackButton);
		ackButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// caractere ACK
				String commande = String.valueOf('\u0006');
				try {
					if (connected) {
						String cdeLib = commandType(commande);
						String logSend = logArea.getText() + "\r\n"
							+ "(" 
							+ (++historyCount) 
							+ ") -> [" + commande + "] (cde=" + cdeLib + ",lg=" + commande.length() + ")";
						logArea.setText(logSend);
						protocole.sendTrame(commande);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		panelSend.add(nackButton);
		nackButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// caractere NACK
				String commande = String.valueOf('\u0015');
				try {
					if (connected) {
						String cdeLib = commandType(commande);
						String logSend = logArea.getText() + "\r\n"
							+ "(" 
							+ (++historyCount) 
							+ ") -> [" + commande + "] (cde=" + cdeLib + ",lg=" + commande.length() + ")";
						logArea.setText(logSend);
						protocole.sendTrame(commande);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// On positionne les listeners
		connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onConnect(evt);
			}
		});

		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onSend(evt);
			}
		});

		stepButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onStepSend(evt);
			}
		});

		disconnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onDisconnect(evt);
			}
		});

		table.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					applyTableToTrame();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		inputArea.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// recuperation de la ligne à laquelle on a clicqué
				int pos = inputArea.getCaretPosition();
				caretPosition = pos;
				String trame = null;
				try {
					int line = inputArea.getLineOfOffset(pos);
					int start = inputArea.getLineStartOffset(line);
					int end = inputArea.getLineEndOffset(line);
					String lineTxt = inputArea.getText(start, (end - start));
					trame = lineTxt.replaceAll("[\r\n]", "");
					selectedLine = trame;
					selectedLineIndex = line;
					selectedLineStart = start;
					selectedLineEnd = end;

					// on decode la trame
					trame = wrapTrame(trame);
					Command cde = com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(trame, roomLength);
					if (cde != null) {
						// decodage de la trame 
						currentCommand = cde;
						List<String[]> data = new ArrayList<String[]>();

						Field[] fields = cde.getClass().getDeclaredFields();
						for (Field f : fields) {
							String name = f.getName();
							try {
								String lg = BeanUtils.getProperty(cde, f.getName() + ".longueur");
								String valeur = BeanUtils.getProperty(cde, f.getName() + ".valeur");
								data.add(new String[]{name, lg, valeur});
							} catch (NoSuchMethodException e1) {
								// on passe, c'est le cas où les méthodes get et set ne sont pas disponibles
								// rien a faire, on fait comme s'il n'existait pas !
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						fillTable(data);
					}
				} catch (StringIndexOutOfBoundsException e2) {
					JOptionPane.showMessageDialog(ClientAHL.this, "La trame [" + trame + "] est ma form\ufffde !");
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Remplissage de la table des composants d'une commande
	 * @param data
	 */
	public void fillTable(List<String[]> data) {

		DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.addColumn("Nom");
		tableModel.addColumn("Longueur");
		tableModel.addColumn("Valeur");
		tableModel.setRowCount(0);
		String[] value;
		for (int i = 0; i < data.size(); i++) {
			value = new String[3];
			value[0] = data.get(i)[0];
			value[1] = data.get(i)[1];
			value[2] = data.get(i)[2];
			tableModel.addRow(value);
		}
		table.setModel(tableModel);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Evenement de la fermeture de l'appplication
	 */
	private void onShutdown() {
		System.out.println("END APP");
		if (connected) {
			connected = false;
			protocole.close();
		}
	}

	@Override
	public void tableChanged(final TableModelEvent e) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (e.getType() != TableModelEvent.UPDATE) {
					return;
				}

				int nbColonnes = table.getColumnCount();
				int nbLignes = e.getFirstRow();

				int ligne = nbLignes;

				if (currentCommand == null) {
					// tant pis, on peut rien faire
					return;
				}
				String nomChamp = (String) table.getValueAt(ligne, 0);
				String valeur = (String) table.getValueAt(ligne, 2);

				try {
					// mise en place de la nouvelle valeur dans la commande
					BeanUtils.setProperty(currentCommand, nomChamp + ".valeur", valeur);
					String newTrame = currentCommand.build();
					// enlever STX ETX + CRC
					newTrame = newTrame.substring(1, newTrame.length() - 3);
					// on remplace la trame en cours, si elle est toujours en place
					String text = inputArea.getText();
					if (selectedLineEnd <= text.length()
							&& text.substring(selectedLineStart, selectedLineEnd).replaceAll("[\r\n]", "").equals(selectedLine)) {
					String textDebut = text.substring(0, selectedLineStart);
					String textFin = text.substring(selectedLineEnd);
					String newText = textDebut + newTrame + "\n" + textFin;
					inputArea.setText(newText);
					selectedLine = newTrame;
					selectedLineEnd = selectedLineStart + newTrame.length() + 1;
					}
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
		};
		SwingUtilities.invokeLater(run);
	}

	private void clearLog() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				logArea.setText("");
			}
		};
		SwingUtilities.invokeLater(run);
	}

	/**
	 * Repercution du contenu de la table de composant des messages sur la zone de saisie 
	 */
	private void applyTableToTrame() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				TableModel model = table.getModel();

				String newTrame = "";
				String text = "";
				String textDebut = "";
				String textFin = "";

				int nbLignes = table.getRowCount();

				if (currentCommand != null) {
					for (int ligne = 0; ligne < nbLignes; ligne++) {
						// mise à jour des valeurs par rapport à la table
						if (currentCommand != null) {
							String nomChamp = (String) table.getValueAt(ligne, 0);
							String valeur = (String) table.getValueAt(ligne, 2);

							try {
								// mise en place de la nouvelle valeur dans la commande
								BeanUtils.setProperty(currentCommand, nomChamp + ".valeur", valeur);
							} catch (IllegalAccessException e1) {
								e1.printStackTrace();
							} catch (InvocationTargetException e1) {
								e1.printStackTrace();
							}
						}
					}
					newTrame = currentCommand.build();
					// enlever STX ETX + CRC
					newTrame = newTrame.substring(1, newTrame.length() - 3);
					// on remplace la trame en cours, si elle est toujours en place
					text = inputArea.getText();
					if (selectedLineEnd <= text.length()
							&& text.substring(selectedLineStart, selectedLineEnd).replaceAll("[\r\n]", "").equals(selectedLine)) {
					textDebut = text.substring(0, selectedLineStart);
					textFin = text.substring(selectedLineEnd);
					String newText = textDebut + newTrame + "\n" + textFin;
					inputArea.setText(newText);
					selectedLine = newTrame;
					selectedLineEnd = selectedLineStart + newTrame.length() + 1;
					}
				} // fin current Comand
			}
		};
		SwingUtilities.invokeLater(run);
	}

	class ParsaeItem {

		private Parsae parsae;

		public ParsaeItem(Parsae parsae) {
			this.parsae = parsae;
		}

		public Parsae getParsae() {
			return parsae;
		}

		@Override
		public String toString() {
			return parsae.getLibelle();
		}
	}

	class ParsaeComboModel extends DefaultComboBoxModel<ParsaeItem> {

		public ParsaeComboModel(ParsaeItem[] items) {
			super(items);
		}

		public ParsaeItem getSelectedParsaeItem() {
			ParsaeItem item = (ParsaeItem) super.getSelectedItem();
			return item;
		}

		@Override
		public Object getSelectedItem() {
			return getSelectedParsaeItem();
		}
	}
}
