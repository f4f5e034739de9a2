// Part of the MDDB table beans stand-in: what the selector beans share (model, form action,
// target, additional form parameters, buttons, request and response) and their plain form, named
// <selector name>_FORM (MDQUERYSELECTOR_FORM, MDSUBSETSELECTOR_FORM, MDTOTALSSELECTOR_FORM,
// MDTOPBOTTOMSELECTOR_FORM, MDSORTSELECTOR_FORM, MDFINDER_FORM, MDEXPORT_FORM).
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public abstract class MDSelector {
    private final String name;
    private MultidimensionalTableV3Interface model;
    private String formAction;
    private String target = "";
    private final AssociationList parameters = new AssociationList();
    private boolean buttonsVisible = true;
    private HttpServletRequest request;
    private HttpServletResponse response;

    /** @param name the selector's name; its form is <name>_FORM */
    protected MDSelector(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    String formName() { return name + "_FORM"; }

    public MultidimensionalTableV3Interface getModel() { return model; }

    public void setModel(MultidimensionalTableV3Interface model) { this.model = model; }

    public String getFormAction() { return formAction; }

    public void setFormAction(String action) { formAction = action; }

    public String getTarget() { return target; }

    public void setTarget(String target) { this.target = target == null ? "" : target; }

    public AssociationList getAdditionalFormParameters() { return parameters; }

    public void setAdditionalFormParameter(String name, String value) { parameters.add(parameters.count(), name, value); }

    public boolean isButtonsVisible() { return buttonsVisible; }

    public void setButtonsVisible(boolean visible) { buttonsVisible = visible; }

    public HttpServletRequest getRequest() { return request; }

    public void setRequest(HttpServletRequest request) { this.request = request; }

    public HttpServletResponse getResponse() { return response; }

    public void setResponse(HttpServletResponse response) { this.response = response; }

    public void write(JspWriter out) throws IOException {
        PrintWriter pw = new PrintWriter(out);
        write(pw);
        pw.flush();
    }

    public abstract void write(PrintWriter out) throws IOException;

    /** The form, its additional parameters and CMDNAME (the command the processor builds from it). */
    protected void writeFormStart(PrintWriter out, String command) {
        String action = formAction == null ? "" : response == null ? formAction : response.encodeURL(formAction);
        out.println("<form name=\"" + formName() + "\" action=\"" + MDTable.esc(action) + "\" method=\"POST\""
                    + (target.length() > 0 ? " target=\"" + MDTable.esc(target) + "\"" : "") + ">");
        for (int i = 0; i < parameters.count(); i++)
            hidden(out, String.valueOf(parameters.getKey(i)), String.valueOf(parameters.get(i)));
        hidden(out, "CMDNAME", command);
    }

    protected void writeFormEnd(PrintWriter out, String button) {
        if (buttonsVisible) out.println("<input type=\"submit\" value=\"" + MDTable.esc(button) + "\">");
        out.println("</form>");
    }

    protected static void hidden(PrintWriter out, String name, String value) {
        out.println("<input type=\"hidden\" name=\"" + MDTable.esc(name) + "\" value=\"" + MDTable.esc(value) + "\">");
    }

    protected static String option(String value, String text, boolean selected) {
        return "<option value=\"" + MDTable.esc(value) + "\"" + (selected ? " selected" : "") + ">" + MDTable.esc(text) + "</option>";
    }
}
