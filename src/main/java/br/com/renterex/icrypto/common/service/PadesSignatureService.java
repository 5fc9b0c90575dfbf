/*
 * Signs PDF items with PAdES signatures. check requires a policy name that PadesPolicyService can
 * resolve. parse turns the request into a SignatureContext holding the provider, the signer
 * identity built from the certificate string, the policy, the algorithm and the CMS profile. sign
 * then reads that context for one item, builds PadesSignatureParameters, hands them to the
 * iText-backed PadesService, and writes the signed PDF back onto the item in the same form the
 * content arrived in. The class is a singleton whose only field besides the instance is the shared
 * PadesService.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.api.model.SignatureConstraint;
import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.api.type.ETSCommitmentType;
import br.com.renterex.icrypto.api.type.SignatureType;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.certificate.CertPathProvider;
import br.com.renterex.icrypto.core.crl.impl.CachedCrlProvider;
import br.com.renterex.icrypto.core.signature.cms.SignatureProfile;
import br.com.renterex.icrypto.core.signature.cms.profile.CadesEpes;
import br.com.renterex.icrypto.core.signature.pades.ITextPdfService;
import br.com.renterex.icrypto.core.signature.pades.PadesService;
import br.com.renterex.icrypto.core.signature.pades.PadesSignature;
import br.com.renterex.icrypto.core.signature.pades.PadesSignatureParameters;
import br.com.renterex.icrypto.core.signature.pades.VisibleSignatureParameters;
import br.com.renterex.icrypto.ext.icpbrasil.signature.IcpBrasilProfile;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteSource;
import com.google.common.io.Resources;

import java.net.URL;
import java.security.cert.Certificate;
import java.util.Set;

public class PadesSignatureService
  extends AbstractSignatureService
{
  /**
   * The constructor is private, so getInstance returning this object is the only way to reach the
   * service.
   */
  private final static PadesSignatureService INSTANCE = new PadesSignatureService();
  
  /**
   * One PadesService, taken from the ITextPdfService singleton, is shared by every sign call on
   * this instance.
   */
  private final PadesService padesService = ITextPdfService.getInstance();
  
  private PadesSignatureService()
  {
    
  }
  
  @Override
  protected void check(SignatureRepresentation representation)
  {
    // Base checks run first. After that, a missing or unresolvable policy name fails with
    // IllegalStateException. parse dereferences the policy without a null test, so it depends on
    // this check having passed.
    super.check(representation);
    String policyName = representation.getPolicy();
    if (policyName == null) throw new IllegalStateException("Policy undefined");
    
    PadesPolicyService policyService = PadesPolicyService.getInstance();
    SignaturePolicy policy = policyService.getSignaturePolicy(policyName);
    if (policy == null) throw new IllegalStateException("Policy not found");
  }
  
  @Override
  protected SignatureContext parse(SignatureRepresentation representation)
  {
    String providerName = getProviderName(representation);
    String policyId = representation.getPolicy();
    String certificate = representation.getCertificate();
        
    ProviderService providerService = ProviderService.getInstance();
    ProviderRepresentation provider = providerService.get(providerName);
    
    CertificateService certificateService = CertificateService.getInstance();
    Identity identity = certificateService.getIdentity(certificate);
    
    PadesPolicyService policyService = PadesPolicyService.getInstance();
    SignaturePolicy policy = policyService.getSignaturePolicy(policyId);
    
    // The policy's constraints are the fallback source for the signature algorithm below.
    Set<SignatureConstraint> constraints = policy.getSignatureConstraints();
    
    // SHA256_RSA is the default. A non-empty algorithm on the request takes priority; if
    // SignatureType.get does not recognise it, the default stays and the constraints are not
    // consulted. Only when no algorithm is given is the type of the first constraint returned by
    // the set's iterator used, and only if that type is non-null.
    SignatureType type = SignatureType.SHA256_RSA;
    if (!Strings.isNullOrEmpty(representation.getAlgorithm())) {
      SignatureType tmp = SignatureType.get(representation.getAlgorithm());
      if (tmp != null) {
        type = tmp; 
      }
    }
    else if (constraints != null) {
      SignatureType tmp = constraints.iterator().next().getSignatureType();
      if (tmp != null) type = tmp;
    }
    
    // Only a mode equal to MODE_FULL selects the ICP-Brasil profile. A null or any other mode gets
    // a new CadesEpes instance.
    SignatureProfile signatureProfile = null;
    if (
      representation.getMode() != null && 
      representation.getMode().equals(SignatureRepresentation.MODE_FULL)
    ) {
      signatureProfile = IcpBrasilProfile.getInstance();
    }
    else {
      signatureProfile = new CadesEpes();
    }
        
    SignatureContext context = new SignatureContext();
    // Every context built here carries the proof-of-origin commitment id, so the non-empty test in
    // sign always passes for contexts from parse.
    context.setCommitmentType(ETSCommitmentType.PROOF_OF_ORIGIN.getId());
    context.setIdentity(identity);
    context.setItems(representation.getItems());
    // The context keeps only the provider's string value, not the whole ProviderRepresentation.
    context.setProvider(provider.getProvider());
    context.setSignatureProfile(signatureProfile);
    context.setSignaturePolicy(policy);
    context.setSignatureType(type);
    context.setVisibleSignature(representation.getVisibleSignature());
    
    return context;
  } 
  
  @Override
  protected void sign(SignatureContext context, ItemRepresentation item)
    throws Exception
  {
    Identity identity = context.getIdentity();
    if (identity == null) {
      throw new IllegalStateException("Identity not found");
    }
    
    // The first element of the chain is taken as the signer's certificate.
    Certificate certificate = identity.getChain().get(0);
    if (certificate == null) {
      throw new IllegalStateException("Invalid certificate chain");
    }
    
    String contentName = item.getContentName();
    String contentType = item.getContentType();
    
    // useStream records which input form the item used, so the output is returned in that same
    // form. If neither getData nor a non-empty getContentData is present, data stays null and is
    // passed on as null.
    boolean useStream = false;
    ByteSource data = null;
    if (item.getData() != null) {
      data = item.getData();
      useStream = true;
    }
    else if (!Strings.isNullOrEmpty(item.getContentData())) {
      String base64 = item.getContentData();
      // Base64 content is decoded fully into memory before signing.
      data = ByteSource.wrap(BaseEncoding.base64().decode(base64));
    }
       
    PadesSignatureParameters parameters = new PadesSignatureParameters();
    // The algorithm comes from the signature type chosen in parse, not from the context's
    // algorithm field.
    parameters.setAlgorithm(context.getSignatureType().getAlgorithm());
    parameters.setIdentity(identity);
    parameters.setData(data);
    
    CertPathProvider certPathProvider = getCertPathProvider();
    
    parameters.setCertPathProvider(certPathProvider);
    parameters.setCrlProvider(new CachedCrlProvider());
    // The Adobe revocation-archival signed attribute is always left out. A new CachedCrlProvider
    // is created for each item.
    parameters.setAddAdbeRevocationArchivalSignedAttribute(false);
    
    parameters.setContentName(contentName);
    parameters.setContentType(contentType);
    
    parameters.setSignaturePolicy(context.getSignaturePolicy());
    parameters.setSignatureProfile(context.getSignatureProfile());
    parameters.setSignatureProvider(context.getProvider());
    
    // A null visible signature yields an invisible signature. Otherwise every layout field is
    // copied one to one.
    if (context.getVisibleSignature() != null) {
      VisibleSignatureParameters visibleSignature = new VisibleSignatureParameters();
      visibleSignature.setHeight(context.getVisibleSignature().getHeight());
      visibleSignature.setLeft(context.getVisibleSignature().getLeft());
      visibleSignature.setPage(context.getVisibleSignature().getPage());
      visibleSignature.setTemplate(context.getVisibleSignature().getTemplate());
      visibleSignature.setTop(context.getVisibleSignature().getTop());
      visibleSignature.setWidth(context.getVisibleSignature().getWidth());
      visibleSignature.setZoom(context.getVisibleSignature().getZoom());
      // The image is looked up as a classpath resource. Guava's Resources.getResource throws
      // IllegalArgumentException if it is not found, which aborts the signing of this item.
      URL url = Resources.getResource(context.getVisibleSignature().getImage());
      visibleSignature.setImage(Resources.asByteSource(url));
      
      parameters.setVisibleSignature(visibleSignature);
    }
    
    if (!Strings.isNullOrEmpty(context.getCommitmentType())) {
      parameters.setCommitmentType(context.getCommitmentType());
    }
    
    PadesSignature signature = padesService.sign(parameters);
    ByteSource signedData = signature.getData();
    
    // Streamed input gets the signed bytes back as a ByteSource. Base64 input gets the whole
    // signed PDF read into memory and re-encoded as base64.
    if (useStream) {
      item.setSignature(signedData);
    }
    else {
      item.setSignatureData(BaseEncoding.base64().encode(signedData.read()));
    }
    // The output keeps the input's content name, is typed with the PDF MIME constant, and is
    // marked successful only after all steps above completed without throwing.
    item.setSignatureName(contentName);
    item.setSignatureType(Constants.PDF_MIME_TYPE);
    item.setStatus(Boolean.TRUE);
  }
  
  public static PadesSignatureService getInstance()
  {
    return INSTANCE;
  }

}
