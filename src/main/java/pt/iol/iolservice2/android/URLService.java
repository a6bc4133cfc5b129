/*
 * Builds a request URL for the IOL service as one mutable string. A constructor or setURL sets a
 * base, and each filter, paging and sort method then appends a query fragment to it. Base URLs
 * come from string resources through the context. The context is transient, so it is null after
 * deserialization and the resource-reading methods cannot run then. Values are appended as given,
 * with no URL encoding. Order matters because the replace-based methods rewrite every "?" already
 * present.
 */
package pt.iol.iolservice2.android;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.security.MessageDigest;

public class URLService implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These operator prefixes go in front of a filter value. For example, campoNEValue("x", 3)
	 * appends &x=NE::3.
	 */
	public static final String SEARCH = "SEARCH::";
	public static final String EQNULL = "EQNULL::";
	public static final String NENULL = "NENULL::";
	public static final String NE = "NE::";
	public static final String NEEMPTY = "NEEMPTY::";
	public static final String LIKE = "LIKE::";
	public static final String GT = "GT::";
	public static final String LT = "LT::";
	public static final String LE = "LE::";
	public static final String GE = "GE::";
	public static final String HOJE = "hoje";
	public static final String AGORA = "agora";
	
	/**
	 * Stays null until a setURL call. String concatenation would then put the text null in front
	 * of whatever the append methods add.
	 */
	private String URL;
	private String elementType;
	private transient Context context;

	public URLService(Context context) {
		this.context = context;
	}
	public URLService(Context context, String elementType) {
		this.context = context;
		this.elementType = elementType;
		// The base is the iols resource, then the element type, then "?". For example, Artigo
		// gives <iols>Artigo?.
		this.setURL();
	}
	public URLService(Context context, String elementType, String id) {
		this.context = context;
		this.elementType = elementType;
		this.setURL();
		this.setURLToOneElemento(id);
	}
	public URLService(Context context, boolean isUserURL) {
		this.context = context;
		// With true, the base is the urlusers resource. With false, URL stays null.
		if(isUserURL)
			this.setURL(context.getString(R.string.urlusers));
	}
	
	public String getURL() {
		Log.i("URLService", "URL - "+this.URL);
		return this.URL;
	}
	
	public void setURL() {
		// Any earlier URL is replaced, not extended.
		this.setURL(context.getString(R.string.iols) + this.elementType +"?");
	}
	
	public void setURL(String URL) {
		this.URL = URL;
	}
	
	public void setURLToOneElemento(String id) {
		// Every "?" is replaced, so this should run before any method that adds one. For example,
		// <iols>Artigo? with id 42 becomes <iols>Artigo/42.
		this.URL = this.URL.replace("?", "/") +id;
	}
	
	public void setURLToGetEnum(String campo) {
		// For example, <iols>Artigo? with campo tipo becomes <iols>Artigo$tipo.
		this.URL = this.URL.replace("?", "$") + campo;
	}
	
	public void setURLRelacionados(String id, String data, int quantidade) {
		// id becomes the parameter name, not a value. For example, ("tag", "abc", 3) turns
		// <iols>Artigo? into <iols>Artigo/relacionadosSearch?tag=abc&_relacionados=3.
		this.URL = this.URL.replace("?", "/relacionadosSearch?")+id+"="+data+"&_relacionados="+quantidade;
	}
	
	public String getElementType() {
		return this.elementType;
	}
	
	public void tipoElemento(String elementType) {
		this.URL = this.URL + "&"+elementType;
	}
	
	public void tipoMultimedia(String multimedia) {
		// No & is added, so this only forms a valid pair right after the "?" of the base.
		this.URL = this.URL + "tipoMultimedia="+multimedia;
	}
	
	public void contar() {
		this.URL = this.URL + "&_contar=true";
	}
	
	public void ordenar(boolean ascendente) {
		// Sorts on the data field. The descending branch prefixes the field with "-".
		if(ascendente)
			this.ordenarAsc("data");
		else
			this.ordenarDesc("data");
	}
	public void ordenar(String campo) {
		// Same output as ordenarAsc.
		this.URL = this.URL + "&_ordenar="+campo;
	}
	
	public void ordenarAsc(String campo) {
		this.URL = this.URL + "&_ordenar="+campo;
	}
	
	public void ordenarDesc(String campo) {
		this.URL = this.URL + "&_ordenar=-"+campo;
	}
	
	public void ordenarPorVisitas() {
		this.URL = this.URL + "&_ordenar=-calcPreviousTimeSlot()";
	}
	
	public void primeiro(int elementos) {
		this.URL = this.URL + "&_primeiro="+elementos;
	} 
	
	public void pagina(int pagina) {
		this.URL = this.URL + "&_pagina="+pagina;
	}
	
	public void quantidade(int elementos) {
		this.URL = this.URL + "&_quantidade="+elementos;
	}
	
	public void quantidadeTodos() {
		// A quantity of -1 is sent instead of a count.
		this.URL = this.URL + "&_quantidade=-1";
	}
	
	public void tag(String tag) {
		this.URL = this.URL + "&_tag="+tag;
	}
	public void tags(String tags[]) {
		// The tags are joined with "--", so {"a","b","c"} gives &_tags=a--b--c. An empty array
		// throws ArrayIndexOutOfBoundsException at tags[0].
		String value = tags[0];
		for (int i = 1; i < tags.length; i++)
			value = value + "--" + tags[i];
		this.URL = this.URL + "&_tags="+value;
	}
	public void ctag(String ctag) {
		this.URL = this.URL + "&_ctag="+ctag;
	}
	public void ctags(String tags[]) {
		// Uses the same "--" join and the same empty-array failure as tags, under the _ctags key.
		String value = tags[0];
		for (int i = 1; i < tags.length; i++)
			value = value + "--" + tags[i];
		this.URL = this.URL + "&_ctags="+value;
	}
	public void operador(String operador) {
		this.URL = this.URL + "&_operador="+operador;
	}
	public void coperador(String operador) {
		this.URL = this.URL + "&_coperador="+operador;
	}
	public void agrupar(String campo) {
		this.URL = this.URL + "&_agrupar="+campo;
	}

	
	public void data(String data) {
		this.URL = this.URL + "&data="+data;
	}
	
	public void dataGT(String data) {
		// Every data* method writes &data= followed by an optional operator prefix. For example,
		// dataGT(5) gives &data=GT::5.
		this.URL = this.URL + "&data="+GT+data;
	}
	
	public void dataLT(String data) {
		this.URL = this.URL + "&data="+LT+data;
	}
	
	public void dataLE(String data) {
		this.URL = this.URL + "&data="+LE+data;
	}
	
	public void dataGE(String data) {
		this.URL = this.URL + "&data="+GE+data;
	}
	
	public void dataGT(int data) {
		this.URL = this.URL + "&data="+GT+data;
	}
	
	public void dataLT(int data) {
		this.URL = this.URL + "&data="+LT+data;
	}
	
	public void dataLE(int data) {
		this.URL = this.URL + "&data="+LE+data;
	}
	
	public void dataGE(int data) {
		this.URL = this.URL + "&data="+GE+data;
	}
	
	/**
	 * Returns the wrapper text as a String, so it can go to the String data* overloads. For
	 * example, 1000 gives Date(1000).
	 */
	public static String dataMiliseconds(long data){
		return "Date("+data+")";
	}
	
	private String getCampo(String key){
		return "&"+key+"=";
	}
	
	public void primeiroCampo(String key,String value) {
		// Adds its own "?", so it fits a URL that has none, such as one after setURLToOneElemento:
		// <iols>Artigo/42?key=value.
		this.URL = this.URL + "?"+ key + "=" + value;
	}
	public void primeiroCampo(String key,long value) {
		this.URL = this.URL + "?"+ key + "=" + value;
	}
	
	public void campo(String key,String value) {
		this.URL = this.URL + getCampo(key)+value;
	}
	
	// true filters on a null field, false on a non-null one
	public void campo(String key,boolean valor) {
		this.URL = this.URL + getCampo(key);
		// For example, campo("x", true) appends &x=EQNULL::.
		if(valor)
			this.URL = this.URL + EQNULL;
		else
			this.URL = this.URL + NENULL;
	}
	
	public void campoNEVazio(String key) {
		this.URL = this.URL + getCampo(key) + NEEMPTY;
	}
	
	public void campoNEValue(String key,int value) {
		this.URL = this.URL + getCampo(key) + NE + value;
	}
	
	public void campoNEValue(String key,String value) {
		this.URL = this.URL + getCampo(key) + NE + value;
	}
	
	public void campoLIKE(String key,String value) {
		this.URL = this.URL + getCampo(key) + LIKE + value;
	}
	
	public void campoSEARCH(String key,String value) {
		this.URL = this.URL + getCampo(key) + SEARCH + value;
	}
	
	public void atualizar(String campo) {
		this.URL = this.URL + "&_atualizar="+campo;
	}
		
	public void ignorar(String campo) {
		this.URL = this.URL + "&_ignorar="+campo;
	}
	
	public void ignorar(String[] camposIgnorados) {
		// Each field becomes its own repeated parameter. {"a","b"} gives &_ignorar=a&_ignorar=b,
		// and an empty array adds nothing.
		for (String campo : camposIgnorados)
			this.URL = this.URL + "&_ignorar="+campo;
	}
	
	public void considerar(String campo) {
		this.URL = this.URL + "&_considerar="+campo;
	}
	
	public void considerar(String[] camposConsiderados) {
		for (String campo : camposConsiderados)
			this.URL = this.URL + "&_considerar="+campo;
	}
	
	
	private void user(String user){
		this.URL = this.URL + "&_username="+user;
	}
	
	private void password(String password){
		this.URL = this.URL + "&_password="+password;
	}
	
	public void setNotificationURL(String regId, String topic, String app) {
		// The current URL is discarded and rebuilt. The result has the form
		// <iols>Subscritor?&_ctag=topic&platform=GCM&app=app&id=regId.
		this.URL = context.getString(R.string.iols);
		this.URL = this.URL + "Subscritor?";
		this.ctag(topic);
		this.campo("platform", "GCM");
		this.campo("app", app);
		this.campo("id", regId);
	}
	
	private String md5Java(String message){
		String digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(message.getBytes("UTF-8"));

			StringBuilder sb = new StringBuilder(hash.length * 2);
			for(byte b: hash){
				sb.append(String.format("%02x", b&0xff));
			}

			digest = sb.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return digest;
	}
	
	public  void setTokenURL(){
		// Each of these set* methods appends a path taken from a string resource to the existing
		// URL. It is meant to follow the base set by the isUserURL constructor.
		URL = URL + context.getString(R.string.refreshT);
	}
	
	public void setUserURL() {
		URL = URL + context.getString(R.string.perfilurl);
	}
	
	public void setUserLogout(){
		URL= URL + context.getString(R.string.userlougout);
	}

	
	public void setUserRegister(){
		URL = URL +context.getString(R.string.userregister);
		
		
	}
	public void setUserUpdate(){
		URL = URL + context.getString(R.string.userupdate);
		
	}
	public void setUserSocial(){
		URL = URL +context.getString(R.string.usersocial);	
	}
		
	public void setUserDeleteFoto(){		
		URL = URL +context.getString(R.string.userdeletefoto);
	}
	
	
	
}
