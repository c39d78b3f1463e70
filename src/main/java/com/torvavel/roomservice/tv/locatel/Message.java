package com.torvavel.roomservice.tv.locatel;

import com.torvavel.vtp.metier.exception.TorvavelException;

/**
 * A frame is STX, transaction ID, sequence, verb, body, then ETX. Without a body or sequence of
 * its own, the body is empty and the sequence is "9999".
 */
public class Message {
    protected String body = "";
    protected String sequence = "9999";
    protected String verb = null;
    protected String transactionId = null;

    private Message() {
    }

    /**
     * Constructeur avec le verbe de la commande, complété à 4 caractères
     *
     * @param verb
     */
    public Message(String verb) {
        // Pads the verb on the right to at least 4 characters, so "ERR" becomes "ERR ". A longer
        // verb is not cut.
        this.verb = String.format("%1$-4s", verb);
    }

    public Message(TvTransaction transaction) {
        verb = transaction.verb();
        transactionId = transaction.transactionId();
        body = transaction.body();
        sequence = transaction.sequence();
    }

    /**
     * Unlike Message(String), this keeps the verb exactly as given, with no padding.
     */
    public Message(String verb, Project tridManager) {
        this.verb = verb;
        this.transactionId = tridManager.transactionId();
    }

    public String transactionId() {
        return transactionId;
    }

    public void setTransactionId(String trid) {
        this.transactionId = trid;
    }

    public void setTransactionId(Project tridManager) {
        this.transactionId = tridManager.transactionId();
    }

    /**
     *
     * @param trid le transaction ID
     * @return la trame du message, encadrée par STX et ETX
     * @throws TorvavelException si le transaction ID est vide ou NULL
     */
    private String buildFrame(String trid) throws TorvavelException {
        // An ID made only of spaces counts as empty and is rejected.
        if ((trid == null) || (trid.trim().isEmpty())) {
            String msg = "Le transaction ID de la commande {0} est vide ou NULL";
            throw new TorvavelException(msg, verb);
        } else {
            StringBuilder sb = new StringBuilder();
            // Characters 2 and 3 are the ASCII STX and ETX delimiters.
            sb.append((char) 2);
            sb.append(trid).append(sequence).append(verb).append(body);
            sb.append((char) 3);
            return sb.toString();
        }
    }

    /**
     *
     * @return la trame du message, encadrée par STX et ETX
     * @throws TorvavelException si le transaction ID est vide ou NULL
     */
    public String frame() throws TorvavelException {
        return buildFrame(transactionId);
    }

}
